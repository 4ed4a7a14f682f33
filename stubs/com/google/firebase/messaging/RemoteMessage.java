package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase's RemoteMessage: a version code and the message's data bundle, written and
 * read by RemoteMessageCreator.
 */
public class RemoteMessage {

    /** The version code. */
    public final int a;

    /** The message data. */
    public final Bundle b;

    public RemoteMessage(int versionCode, Bundle data) {
        a = versionCode;
        b = data;
    }
}
