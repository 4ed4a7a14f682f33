package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Consumer;

/**
 * Stand-in for the SDK's numbered-field parcel writer. The format (read by ParcelReader): each
 * field is a header int, the field id in the low 16 bits and the payload size in bytes in the high
 * 16 bits, then the payload; SIZE_FOLLOWS in the high bits means the size is the next int. An
 * object is a field with id OBJECT_HEADER whose payload is its fields.
 */
public final class ParcelWriter {

    static final int OBJECT_HEADER = 0x4F45;
    static final int SIZE_FOLLOWS = 0xFFFF;

    /** Starts an object and returns where its payload starts, for finishObjectHeader. */
    public static int beginObjectHeader(Parcel parcel) {
        return beginField(parcel, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishField(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(id | (4 << 16));
        parcel.writeInt(value);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        writeField(parcel, id, value, writeNull, p -> p.writeString(value));
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        writeField(parcel, id, value, writeNull, p -> p.writeStrongBinder(value));
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        writeField(parcel, id, value, writeNull, p -> value.writeToParcel(p, flags));
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value, boolean writeNull) {
        writeField(parcel, id, value, writeNull, p -> p.writeBundle(value));
    }

    /** A null value is an empty field when writeNull is set, otherwise no field at all. */
    private static void writeField(Parcel parcel, int id, Object value, boolean writeNull, Consumer<Parcel> payload) {
        if (value != null) {
            int start = beginField(parcel, id);
            payload.accept(parcel);
            finishField(parcel, start);
        } else if (writeNull) {
            parcel.writeInt(id);
        }
    }

    /** Writes a header whose size follows, as 0 for now, and returns where the payload starts. */
    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(id | (SIZE_FOLLOWS << 16));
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
