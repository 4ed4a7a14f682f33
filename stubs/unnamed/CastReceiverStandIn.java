package unnamed;

import android.os.SystemClock;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Cast receiver device (not a rebuild of one): one media session on a queue of
 * items. It answers PLAY, PAUSE, SEEK, STOP and QUEUE_UPDATE (jump) with a MEDIA_STATUS reply, or
 * INVALID_REQUEST when a request does not fit, to the listener of the sending client; a newly
 * registered listener gets the status at once. It can be told to fail the next send.
 */
public class CastReceiverStandIn implements CastSessionApi.MessageSender {

    private final CastDevice device = new CastDevice();
    private final Map<ApiClient, CastSessionApi.MessageListener> listeners = new HashMap<>();
    private final JSONArray items = new JSONArray();
    private int currentIndex;
    private String playerState = "PAUSED";
    /** Position in seconds at positionTime (elapsedRealtime). */
    private double position;
    private long positionTime;
    private int failNextSend;

    /** A queue of items with the given durations and ids 1, 2, ..., paused at the start of item 1. */
    public CastReceiverStandIn(long... durationsMs) throws JSONException {
        for (int i = 0; i < durationsMs.length; i++) {
            JSONObject media = new JSONObject().put("contentId", "item" + (i + 1))
                    .put("streamType", "BUFFERED").put("duration", durationsMs[i] / 1000.0);
            items.put(new JSONObject().put("itemId", i + 1).put("media", media));
        }
    }

    /** The next send is not delivered: its result is a Status with this code. */
    public void failNextSend(int statusCode) {
        failNextSend = statusCode;
    }

    @Override
    public void setMessageReceivedCallbacks(ApiClient client, String namespace, CastSessionApi.MessageListener listener) {
        listeners.put(client, listener);
        try {
            listener.onMessageReceived(device, namespace, status(0).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void removeMessageReceivedCallbacks(ApiClient client, String namespace) {
        listeners.remove(client);
    }

    @Override
    public PendingResponse<Status> sendMessage(ApiClient client, String namespace, String message) {
        PendingResponse<Status> response = new PendingResponse<>();
        int code = failNextSend;
        failNextSend = 0;
        try {
            if (code == 0) {
                listeners.get(client).onMessageReceived(device, namespace, answer(new JSONObject(message)).toString());
            }
        } catch (JSONException e) {
            code = MediaChannel.STATUS_INVALID_REQUEST;
        }
        response.setResult(new Status(code));
        return response;
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        long requestId = request.getLong("requestId");
        position = position();
        positionTime = SystemClock.elapsedRealtime();
        String type = request.getString("type");
        int index = currentIndex + request.optInt("jump");
        if (request.optLong("mediaSessionId") != 1 || index < 0 || index >= items.length()) {
            return new JSONObject().put("type", "INVALID_REQUEST").put("requestId", requestId);
        }
        if (type.equals("SEEK")) {
            position = request.getDouble("currentTime");
            type = request.optString("resumeState");
        } else if (index != currentIndex) {
            currentIndex = index;
            position = 0;
        }
        if (type.equals("PLAY") || type.equals("PLAYBACK_START")) {
            playerState = "PLAYING";
        } else if (type.equals("PAUSE") || type.equals("PLAYBACK_PAUSE")) {
            playerState = "PAUSED";
        } else if (type.equals("STOP")) {
            playerState = "IDLE";
        }
        return status(requestId);
    }

    /** The position in seconds now, within the current item. */
    private double position() throws JSONException {
        double played = playerState.equals("PLAYING") ? (SystemClock.elapsedRealtime() - positionTime) / 1000.0 : 0;
        return Math.min(position + played, items.getJSONObject(currentIndex).getJSONObject("media").getDouble("duration"));
    }

    private JSONObject status(long requestId) throws JSONException {
        JSONObject item = items.getJSONObject(currentIndex);
        JSONObject status = new JSONObject().put("mediaSessionId", 1).put("playerState", playerState)
                .put("currentTime", position()).put("currentItemId", item.getInt("itemId"))
                .put("media", item.getJSONObject("media")).put("items", items);
        if (playerState.equals("IDLE")) {
            status.put("idleReason", "CANCELLED");
        }
        return new JSONObject().put("type", "MEDIA_STATUS").put("requestId", requestId)
                .put("status", new JSONArray().put(status));
    }
}
