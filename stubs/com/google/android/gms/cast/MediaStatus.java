package com.google.android.gms.cast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Cast SDK's MediaStatus: one entry of a MEDIA_STATUS message from the receiver.
 */
public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_CANCELED = 2;

    /** The protocol's names of the states and reasons, numbered from 1 as the constants above. */
    private static final List<String> PLAYER_STATES = Arrays.asList("IDLE", "PLAYING", "PAUSED", "BUFFERING");
    private static final List<String> IDLE_REASONS = Arrays.asList("FINISHED", "CANCELLED", "INTERRUPTED", "ERROR");

    private final long mediaSessionId;
    private final int playerState;
    private final int idleReason;
    private final long streamPosition;
    private final int currentItemId;
    private final MediaInfo mediaInfo;
    private final List<MediaQueueItem> items = new ArrayList<>();

    public MediaStatus(JSONObject json) throws JSONException {
        mediaSessionId = json.getLong("mediaSessionId");
        playerState = PLAYER_STATES.indexOf(json.optString("playerState")) + 1;
        idleReason = IDLE_REASONS.indexOf(json.optString("idleReason")) + 1;
        streamPosition = (long) (json.optDouble("currentTime", 0) * 1000);
        currentItemId = json.optInt("currentItemId");
        JSONObject media = json.optJSONObject("media");
        mediaInfo = media == null ? null : new MediaInfo(media);
        JSONArray queue = json.optJSONArray("items");
        for (int i = 0; queue != null && i < queue.length(); i++) {
            items.add(new MediaQueueItem(queue.getJSONObject(i)));
        }
    }

    public long getMediaSessionId() {
        return mediaSessionId;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    /** The position in milliseconds when the receiver sent this status. */
    public long getStreamPosition() {
        return streamPosition;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The current queue item's id, 0 when there is no queue. */
    public int getCurrentItemId() {
        return currentItemId;
    }

    /** The queue item with the given id, or null. */
    public MediaQueueItem getQueueItemById(int itemId) {
        for (MediaQueueItem item : items) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }
}
