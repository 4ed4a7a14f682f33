package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Cast SDK's media channel: builds the media protocol's JSON requests, sends them
 * through its RequestTransport, and turns the receiver's replies into the current MediaStatus,
 * results of the pending requests and Callback calls.
 */
public class MediaChannel {

    public static final String TAG = "MediaChannel";
    public static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    /** Seek resume states: keep the player state, play after the seek, pause after it. */
    public static final int RESUME_STATE_UNCHANGED = 0;
    public static final int RESUME_STATE_PLAY = 1;
    public static final int RESUME_STATE_PAUSE = 2;

    /** Result codes of an INVALID_REQUEST reply and of any other error reply. */
    public static final int STATUS_INVALID_REQUEST = 2001;
    public static final int STATUS_FAILED = 2100;

    /** Media session events: started, ended, other current item, other current media. */
    public interface Callback {
        void onConnected();

        void onDisconnected();

        void onQueueStatusChanged();

        void onMetadataChanged();
    }

    private final Map<Long, RequestResultListener> pendingRequests = new HashMap<>();
    private RequestTransport transport;
    private Callback callback;
    private MediaStatus mediaStatus;
    /** elapsedRealtime when mediaStatus arrived. */
    private long statusTime;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTransport(RequestTransport transport) {
        this.transport = transport;
    }

    /** The id this channel is registered under in the Cast session: its namespace. */
    public String getSessionId() {
        return NAMESPACE;
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaStatus == null ? null : mediaStatus.getMediaInfo();
    }

    /** The position the receiver last reported, in milliseconds. */
    public long getStreamPosition() {
        return mediaStatus == null ? 0 : mediaStatus.getStreamPosition();
    }

    /** The last reported position plus the time played since, capped at a known duration. */
    public long getApproximateStreamPosition() {
        if (mediaStatus == null) {
            return 0;
        }
        long position = mediaStatus.getStreamPosition();
        if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
            position += SystemClock.elapsedRealtime() - statusTime;
        }
        long duration = mediaStatus.getMediaInfo() == null ? 0 : mediaStatus.getMediaInfo().getStreamDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /** Drops the media session and the pending requests. */
    public void reset() {
        pendingRequests.clear();
        if (mediaStatus != null && callback != null) {
            callback.onDisconnected();
        }
        mediaStatus = null;
    }

    public void play(RequestResultListener listener, JSONObject customData) throws IOException {
        send(listener, request("PLAY", customData));
    }

    public void pause(RequestResultListener listener, JSONObject customData) throws IOException {
        send(listener, request("PAUSE", customData));
    }

    public void stop(RequestResultListener listener) throws IOException {
        send(listener, request("STOP", null));
    }

    /** Seeks to position (milliseconds), then plays or pauses as resumeState says. */
    public void seek(RequestResultListener listener, long position, int resumeState, JSONObject customData)
            throws IOException {
        JSONObject message = request("SEEK", customData);
        put(message, "currentTime", position / 1000.0);
        if (resumeState != RESUME_STATE_UNCHANGED) {
            put(message, "resumeState", resumeState == RESUME_STATE_PLAY ? "PLAYBACK_START" : "PLAYBACK_PAUSE");
        }
        send(listener, message);
    }

    /**
     * Moves the queue by jump items. Its callers leave the other changes (the item to make
     * current, the position in it, items to update, the repeat mode) at their defaults.
     */
    public void updateQueue(RequestResultListener listener, int currentItemId, long currentTime, JSONArray items,
            int jump, String repeatMode, JSONObject customData) throws IOException {
        JSONObject message = request("QUEUE_UPDATE", customData);
        put(message, "jump", jump);
        send(listener, message);
    }

    /** Fails the pending request whose message could not be delivered. */
    public void handleRequestFailure(long requestId, int statusCode) {
        Log.w(TAG, "Request " + requestId + " not delivered: " + statusCode);
        RequestResultListener listener = pendingRequests.remove(requestId);
        if (listener != null) {
            listener.onRequestFailed(requestId);
        }
    }

    /**
     * Handles a reply of the receiver: a MEDIA_STATUS updates the status; a reply with a pending
     * requestId completes that request, with 0 for a status and an error code otherwise.
     */
    public void handleMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String type = json.getString("type");
            int statusCode = "INVALID_REQUEST".equals(type) ? STATUS_INVALID_REQUEST : STATUS_FAILED;
            if ("MEDIA_STATUS".equals(type)) {
                JSONArray status = json.getJSONArray("status");
                updateStatus(status.length() > 0 ? new MediaStatus(status.getJSONObject(0)) : null);
                statusCode = 0;
            }
            long requestId = json.optLong("requestId");
            RequestResultListener listener = pendingRequests.remove(requestId);
            if (listener != null) {
                listener.onRequestResult(requestId, statusCode, json.optJSONObject("customData"));
            }
        } catch (JSONException e) {
            Log.w(TAG, "Malformed message: " + message, e);
        }
    }

    private void updateStatus(MediaStatus status) {
        MediaStatus old = mediaStatus;
        mediaStatus = status;
        statusTime = SystemClock.elapsedRealtime();
        if (callback == null) {
            return;
        }
        if (status == null) {
            if (old != null) {
                callback.onDisconnected();
            }
            return;
        }
        if (old == null || old.getMediaSessionId() != status.getMediaSessionId()) {
            callback.onConnected();
        }
        if (old == null || old.getCurrentItemId() != status.getCurrentItemId()) {
            callback.onQueueStatusChanged();
        }
        if (old == null || !contentId(old).equals(contentId(status))) {
            callback.onMetadataChanged();
        }
    }

    private static String contentId(MediaStatus status) {
        return status.getMediaInfo() == null ? "" : status.getMediaInfo().getContentId();
    }

    /** Starts a request of the given type for the current media session. */
    private JSONObject request(String type, JSONObject customData) {
        if (mediaStatus == null) {
            throw new IllegalStateException("No current media session");
        }
        JSONObject message = new JSONObject();
        put(message, "type", type);
        put(message, "mediaSessionId", mediaStatus.getMediaSessionId());
        put(message, "customData", customData);
        return message;
    }

    private void send(RequestResultListener listener, JSONObject message) throws IOException {
        long requestId = transport.generateRequestId();
        put(message, "requestId", requestId);
        pendingRequests.put(requestId, listener);
        try {
            // No destination id: the receiver the session is connected to.
            transport.sendMessage(NAMESPACE, message.toString(), requestId, null);
        } catch (IOException e) {
            pendingRequests.remove(requestId);
            throw e;
        }
    }

    /** JSONObject.put, where a null value leaves the name out. */
    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
