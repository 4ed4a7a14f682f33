package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the SDK's numbered-field parcel writer, in a plain format of this project's own
 * (read by ParcelReader): a field is its id as one int, then its payload size in bytes as one int,
 * then the payload. An object is the marker OBJECT, then its size, then its fields. A null value
 * writes no field.
 */
public final class ParcelWriter {

    static final int OBJECT = -1;

    /** Starts an object and returns where its fields start, for finishObjectHeader. */
    public static int beginObjectHeader(Parcel parcel) {
        return beginField(parcel, OBJECT);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishField(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        int start = beginField(parcel, id);
        parcel.writeInt(value);
        finishField(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        writeField(parcel, id, value, p -> p.writeString(value));
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        writeField(parcel, id, value, p -> p.writeStrongBinder(value));
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        writeField(parcel, id, value, p -> value.writeToParcel(p, flags));
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value, boolean writeNull) {
        writeField(parcel, id, value, p -> p.writeBundle(value));
    }

    /** Writes a field's payload. */
    private interface Payload {
        void write(Parcel parcel);
    }

    /** Writes the field, or nothing for a null value. */
    private static void writeField(Parcel parcel, int id, Object value, Payload payload) {
        if (value != null) {
            int start = beginField(parcel, id);
            payload.write(parcel);
            finishField(parcel, start);
        }
    }

    /** Writes the id and a size of 0 for now, and returns where the payload starts. */
    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Fills in the size of the payload written since start. */
    private static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
