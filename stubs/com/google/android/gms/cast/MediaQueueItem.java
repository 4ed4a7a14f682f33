package com.google.android.gms.cast;

import org.json.JSONObject;

/**
 * Stand-in for the Cast SDK's MediaQueueItem: one item of the receiver's queue (itemId, media).
 */
public class MediaQueueItem {

    private final int itemId;
    private final MediaInfo media;

    public MediaQueueItem(JSONObject json) {
        itemId = json.optInt("itemId");
        JSONObject mediaJson = json.optJSONObject("media");
        media = mediaJson == null ? null : new MediaInfo(mediaJson);
    }

    public int getItemId() {
        return itemId;
    }

    public MediaInfo getMedia() {
        return media;
    }
}
