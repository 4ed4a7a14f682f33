/*
 * Serializes and rebuilds RemoteMessage objects in a tagged parcel format. writeToParcel wraps
 * field 1 (version code) and field 2 (data bundle) in an object header. createFromParcel walks
 * fields up to the header's end position, keeping those two and skipping any other id.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.messaging.RemoteMessage;

public class RemoteMessageCreator implements Parcelable.Creator<RemoteMessage> {
    public static void writeToParcel(RemoteMessage message, Parcel parcel, int flags) {
        int header = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, message.versionCode);
        ParcelWriter.writeBundle(parcel, 2, message.data, false);
        ParcelWriter.finishObjectHeader(parcel, header);
    }

    @Override
    public RemoteMessage createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults, so a parcel holding only field 2
        // yields version code 0.
        int versionCode = 0;
        Bundle bundle = null;
        while(parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch(ParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    bundle = ParcelReader.createBundle(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
            }
        }
        // A position past end means the last field ran over the object's bounds, so this throws
        // rather than return a partial message.
        if(parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelException("Overread allowed size end=" + end, parcel);
        } else {
            return new RemoteMessage(versionCode, bundle);
        }
    }

    @Override
    public RemoteMessage[] newArray(int size) {
        return new RemoteMessage[size];
    }
}
