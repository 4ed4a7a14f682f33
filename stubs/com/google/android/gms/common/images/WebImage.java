package com.google.android.gms.common.images;

import android.net.Uri;

/**
 * Stand-in for the SDK's WebImage: an image found at a URL.
 */
public class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
