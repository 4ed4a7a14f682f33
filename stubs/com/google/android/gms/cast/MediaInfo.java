package com.google.android.gms.cast;

import org.json.JSONObject;

/**
 * Stand-in for the Cast SDK's MediaInfo: a media item as the receiver describes it in JSON
 * (contentId, streamType, duration in seconds).
 */
public class MediaInfo {

    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private final int streamType;
    private final long streamDuration;

    public MediaInfo(JSONObject json) {
        contentId = json.optString("contentId");
        String type = json.optString("streamType");
        streamType = "BUFFERED".equals(type) ? STREAM_TYPE_BUFFERED
                : "LIVE".equals(type) ? STREAM_TYPE_LIVE : STREAM_TYPE_NONE;
        streamDuration = (long) (json.optDouble("duration", 0) * 1000);
    }

    public String getContentId() {
        return contentId;
    }

    public int getStreamType() {
        return streamType;
    }

    /** The duration in milliseconds, 0 when unknown. */
    public long getStreamDuration() {
        return streamDuration;
    }
}
