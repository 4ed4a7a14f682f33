package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase's RemoteMessage: a version code and the message's data bundle, written and
 * read by RemoteMessageCreator.
 */
public class RemoteMessage {

    public final int versionCode;

    public final Bundle data;

    public RemoteMessage(int versionCode, Bundle data) {
        this.versionCode = versionCode;
        this.data = data;
    }
}
