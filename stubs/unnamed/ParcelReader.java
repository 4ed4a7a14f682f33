package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the SDK's numbered-field parcel reader: reads what ParcelWriter writes (see there
 * for the format) and throws ParcelException on a malformed parcel.
 */
public final class ParcelReader {

    public static class ParcelException extends RuntimeException {
        public ParcelException(String message, Parcel parcel) {
            super(message + " (at byte " + parcel.dataPosition() + " of " + parcel.dataSize() + ")");
        }
    }

    /** Reads an object's marker and size and returns the position where its fields end. */
    public static int validateObjectHeader(Parcel parcel) {
        int marker = parcel.readInt();
        if (marker != ParcelWriter.OBJECT) {
            throw new ParcelException("No object starts here: " + marker, parcel);
        }
        return fieldEnd(parcel);
    }

    /** Reads a field's id. */
    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(fieldEnd(parcel));
    }

    public static int readInt(Parcel parcel, int header) {
        int size = fieldEnd(parcel) - parcel.dataPosition();
        if (size != 4) {
            throw new ParcelException("An int field of " + size + " bytes", parcel);
        }
        return parcel.readInt();
    }

    public static String readString(Parcel parcel, int header) {
        return readField(parcel, Parcel::readString);
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        return readField(parcel, Parcel::readStrongBinder);
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readField(parcel, creator::createFromParcel);
    }

    public static Bundle createBundle(Parcel parcel, int header) {
        return readField(parcel, Parcel::readBundle);
    }

    /** Reads a field's payload. */
    private interface Payload<T> {
        T read(Parcel parcel);
    }

    /** Reads the field's payload and moves to the field's end. */
    private static <T> T readField(Parcel parcel, Payload<T> payload) {
        int end = fieldEnd(parcel);
        T value = payload.read(parcel);
        parcel.setDataPosition(end);
        return value;
    }

    /** Reads a field's size and returns where the field ends; a size that runs past the data is refused. */
    private static int fieldEnd(Parcel parcel) {
        int size = parcel.readInt();
        if (size < 0 || size > parcel.dataAvail()) {
            throw new ParcelException("A size of " + size + " runs past the data", parcel);
        }
        return parcel.dataPosition() + size;
    }
}
