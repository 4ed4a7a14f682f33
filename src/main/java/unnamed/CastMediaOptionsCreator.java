/*
 * Writes CastMediaOptions into a Parcel as a header-framed list of numbered fields and reads them
 * back. The Parcelable creator methods delegate to the typed read and array helpers. Writer and
 * reader must agree on field ids 1 to 5: version code, receiver class name, controller activity
 * class name, image picker binder and notification options.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

public class CastMediaOptionsCreator implements Parcelable.Creator {

    public static void writeCastMediaOptions(CastMediaOptions castMediaOptions, Parcel parcel, int flags) {
        // The position returned here is what finishObjectHeader needs to record the object's
        // length, so every field write must happen between these two calls.
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, castMediaOptions.getVersionCode());
        ParcelWriter.writeString(parcel, 2, castMediaOptions.getMediaIntentReceiverClassName(), false);
        ParcelWriter.writeString(parcel, 3, castMediaOptions.getExpandedControllerActivityClassName(), false);
        ParcelWriter.writeIBinder(parcel, 4, castMediaOptions.getImagePickerBinder(), false);
        ParcelWriter.writeParcelable(parcel, 5, castMediaOptions.getNotificationOptions(), flags, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    public CastMediaOptions readCastMediaOptions(Parcel parcel) {
        NotificationOptions notificationOptions = null;
        // end is the parcel position where this object's fields stop, and the loop reads field
        // headers until the position reaches it.
        int end = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        IBinder iBinder = null;
        String secondString = null;
        String firstString = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    firstString = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    secondString = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    iBinder = ParcelReader.readIBinder(parcel, header);
                    break;
                case 5:
                    notificationOptions = ParcelReader.createParcelable(parcel, header, NotificationOptions.CREATOR);
                    break;
                // Unknown field ids are skipped rather than rejected, so a parcel carrying extra
                // fields still reads. Fields that never appear keep their defaults of 0 or null.
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Landing exactly on end means the fields used precisely the declared size. Any other
        // position throws instead of building an object.
        if (parcel.dataPosition() == end) {
            return new CastMediaOptions(versionCode, firstString, secondString, iBinder, notificationOptions);
        }
        throw new ParcelReader.ParcelException("Overread allowed size end=" + end, parcel);
    }

    public CastMediaOptions[] newCastMediaOptionsArray(int i) {
        return new CastMediaOptions[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readCastMediaOptions(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newCastMediaOptionsArray(i);
    }
}
