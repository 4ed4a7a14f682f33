/*
 * Parcels only the skip step; the Cast SDK's class also carries notification actions and icons.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Cast SDK's NotificationOptions: here the media notification's skip step.
 */
public class NotificationOptions implements Parcelable {

    public static final Creator<NotificationOptions> CREATOR = new Creator<NotificationOptions>() {
        @Override
        public NotificationOptions createFromParcel(Parcel in) {
            return new NotificationOptions(in.readLong());
        }

        @Override
        public NotificationOptions[] newArray(int size) {
            return new NotificationOptions[size];
        }
    };

    private final long skipStepMs;

    public NotificationOptions(long skipStepMs) {
        this.skipStepMs = skipStepMs;
    }

    public long getSkipStepMs() {
        return skipStepMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(skipStepMs);
    }
}
