package com.google.android.gms.cast.framework.media;

import android.os.IBinder;

/**
 * Stand-in for the Cast SDK's CastMediaOptions: the media settings of a Cast session (version
 * code, media intent receiver and expanded controller class names, image picker binder,
 * notification options), written and read by CastMediaOptionsCreator.
 */
public class CastMediaOptions {

    private final int versionCode;
    private final String mediaIntentReceiverClassName;
    private final String expandedControllerActivityClassName;
    private final IBinder imagePicker;
    private final NotificationOptions notificationOptions;

    public CastMediaOptions(int versionCode, String mediaIntentReceiverClassName,
            String expandedControllerActivityClassName, IBinder imagePicker,
            NotificationOptions notificationOptions) {
        this.versionCode = versionCode;
        this.mediaIntentReceiverClassName = mediaIntentReceiverClassName;
        this.expandedControllerActivityClassName = expandedControllerActivityClassName;
        this.imagePicker = imagePicker;
        this.notificationOptions = notificationOptions;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getMediaIntentReceiverClassName() {
        return mediaIntentReceiverClassName;
    }

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }

    public IBinder getImagePickerBinder() {
        return imagePicker;
    }
}
