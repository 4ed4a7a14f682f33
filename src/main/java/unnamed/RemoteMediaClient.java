/*
 * Sends playback and queue commands to a Cast receiver and tracks the receiver's media state
 * through a MediaChannel. Each command builds a PendingRequest whose execute holds lock and calls
 * the channel with that request's resultCallback. The channel sends through RequestSender, which
 * notifies status listeners and passes the message to castApi; incoming messages arrive in
 * onMessageReceived and go back to the channel. A client must be set with setGoogleApiClient
 * before any command, because commands throw IllegalStateException while none is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Controls media playback on a Cast receiver through a media channel.
 */
public class RemoteMediaClient implements CastSessionApi.MessageListener {

    public static final String TAG = MediaChannel.TAG;

    /**
     * Progress timers post onto the main looper, so their updates run on the main thread whatever
     * thread starts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets the notification loops run while other threads add or remove
     * listeners, without a ConcurrentModificationException.
     */
    private final List<StatusListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<ProgressListener, ProgressTimer> progressTrackers = new ConcurrentHashMap<>();
    private final Map<Long, ProgressTimer> itemTrackers = new ConcurrentHashMap<>();
    /**
     * Guards reads of channel state and every channel call made by a request's execute, so they
     * never interleave.
     */
    private final Object lock = new Object();
    private final RequestSender requestSender = new RequestSender();

    private final CastSessionApi.MessageSender castApi;
    private final MediaChannel mediaChannel;
    /**
     * Stays null until setGoogleApiClient is given a client; checkConnected tests this field.
     */
    private ApiClient googleApiClient;

    /**
     * Periodically posts progress updates on the main thread while running.
     */
    class ProgressTimer {
        RemoteMediaClient owner;
        private Set<ProgressListener> listeners;
        private boolean running;
        private long delayMillis;

        private Runnable updateRunnable;

        /**
         * Removing any pending post first means repeated start calls leave exactly one scheduled
         * run.
         */
        public void start() {
            this.owner.mainHandler.removeCallbacks(this.updateRunnable);
            this.running = true;
            this.owner.mainHandler.postDelayed(this.updateRunnable, this.delayMillis);
        }

        public void stop() {
            this.owner.mainHandler.removeCallbacks(this.updateRunnable);
            this.running = false;
        }

        public boolean isRunning() {
            return this.running;
        }
    }

    static abstract class PendingRequest extends ApiCall {
        /**
         * Handed to the channel with each request, and turns the channel's outcome into this
         * request's result.
         */
        RequestResultListener resultCallback = new RequestResultListener() {
            @Override
            public void onRequestFailed(long requestId) {
                // A failed request gets status code 2103 and no custom data.
                PendingRequest.this.setResult((MediaResult) PendingRequest.this.createFailedResult(new Status(2103)));
            }

            @Override
            public void onRequestResult(long requestId, int statusCode, Object result) {
                // Only a JSONObject result is kept as custom data; any other type becomes null.
                JSONObject customData = result instanceof JSONObject ? (JSONObject) result : null;
                PendingRequest.this.setResult(new RequestResult(new Status(statusCode), customData));
            }
        };

        PendingRequest(ApiClient client) {
            super(client);
        }

        /**
         * Builds a result that carries only the given status.
         */
        public MediaResult createResult(Status status) {
            return new MediaResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            };
        }

        /**
         * Does nothing by default; each command overrides it with its channel call.
         */
        protected void execute(CastClient channel) {
        }

        @Override
        protected void doExecute(ServiceApi.Client channel) {
            // The client is cast to CastClient, so a client of any other type throws
            // ClassCastException here.
            this.execute((CastClient) channel);
        }

        @Override
        public ApiResult createFailedResult(Status status) {
            return createResult(status);
        }
    }

    /**
     * Callback interface for informing interested parties of media channel events.
     */
    public interface StatusListener {

        void onMetadataChanged();

        void onQueueStatusChanged();

        /**
         * Called before a request message is sent to the receiver.
         */
        void onSendingRequest();

        void onConnected();

        void onDisconnected();
    }

    public interface ProgressListener {

        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaResult extends ApiResult {
    }

    static final class RequestResult implements MediaResult {

        private final Status status;
        private final JSONObject data;

        RequestResult(Status status, JSONObject data) {
            this.status = status;
            this.data = data;
        }

        @Override
        public Status getStatus() {
            return this.status;
        }
    }

    class RequestSender implements RequestTransport {
        /**
         * Starts at 0 and is pre-incremented, so the ids handed out are 1, 2, 3 and so on.
         */
        private long nextRequestId;
        private ApiClient apiClient;

        public RequestSender() {
            this.nextRequestId = 0L;
        }

        @Override
        public long generateRequestId() {
            return ++this.nextRequestId;
        }

        @Override
        public void sendMessage(String namespace, String message, long requestId, String destinationId)
                throws IOException {
            // Fails before any listener is notified when no client has been set.
            if (this.apiClient == null) {
                throw new IOException("No GoogleApiClient available");
            }
            // Listeners hear onSendingRequest before the message is handed to castApi.
            for (StatusListener listener : listeners) {
                listener.onSendingRequest();
            }
            // The callback keeps the request id so a failed send can be reported to the channel
            // for that id.
            castApi.sendMessage(this.apiClient, namespace, message).setResultCallback(new RequestCallback(requestId));
        }

        public void setApiClient(ApiClient apiClient) {
            this.apiClient = apiClient;
        }

        final class RequestCallback implements ApiResultCallback {
            private final long requestId;

            RequestCallback(long requestId) {
                this.requestId = requestId;
            }

            public void handleResult(Status result) {
                // Only failures are forwarded to the channel; a successful send is not reported
                // here.
                if (!result.isSuccess()) {
                    mediaChannel.handleRequestFailure(this.requestId, result.getStatusCode());
                }
            }

            @Override
            public void onResult(ApiResult result) {
                // The callback expects the result it receives to be a Status.
                handleResult((Status) result);
            }
        }
    }

    public RemoteMediaClient(MediaChannel mediaChannel, CastSessionApi.MessageSender castApi) {
        this.castApi = castApi;
        this.mediaChannel = ChannelHelper.checkNotNull(mediaChannel);
        this.mediaChannel.setCallback(new MediaChannel.Callback() {

            @Override
            public void onConnected() {
                // On connect, progress trackers are refreshed before status listeners are told.
                RemoteMediaClient.this.updateProgressTrackers();
                for (StatusListener listener : listeners) {
                    listener.onConnected();
                }
            }

            @Override
            public void onDisconnected() {
                for (StatusListener listener : listeners) {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onQueueStatusChanged() {
                for (StatusListener listener : listeners) {
                    listener.onQueueStatusChanged();
                }
            }

            @Override
            public void onMetadataChanged() {
                for (StatusListener listener : listeners) {
                    listener.onMetadataChanged();
                }
            }
        });
        // Makes every outgoing channel message go through RequestSender.sendMessage.
        this.mediaChannel.setTransport(requestSender);
    }

    /**
     * If execute throws IllegalStateException, the request is completed with status 2100. The
     * request is returned in every case so the caller can wait on its result.
     */
    private PendingRequest sendRequest(PendingRequest request) {
        try {
            try {
                googleApiClient.execute(request);
            } catch (IllegalStateException ex) {
                request.setResult((MediaResult) request.createFailedResult(new Status(2100)));
            }
        } catch (Throwable ignored) {
            // Any other failure while queuing the request is ignored.
        }
        return request;
    }

    private void notifyProgressListeners(Set<ProgressListener> progressListeners) {
        // Working on a copy keeps iteration unaffected if the tracker's set changes during a
        // callback.
        Set<ProgressListener> listeners = new HashSet<ProgressListener>(progressListeners);
        // There are three cases. During active playback, listeners get the approximate position
        // and the duration, or 0 without media info; for example, paused at 30000 of 120000 gives
        // (30000, 120000). With only a queue, they get 0 and the current item's duration, or
        // nothing if there is no item or media. Otherwise they get (0, 0).
        if (this.isPlaying() || this.isBuffering() || this.isPaused()) {
            MediaInfo mediaInfo = this.getMediaInfo();
            for (ProgressListener listener : listeners) {
                // The approximate current position against the current media's duration.
                listener.onProgressUpdated(this.getApproximateStreamPosition(),
                        mediaInfo == null ? 0L : mediaInfo.getStreamDuration());
            }
        } else if (hasQueue()) {
            MediaQueueItem currentQueueItem = getCurrentQueueItem();
            if (currentQueueItem != null && currentQueueItem.getMedia() != null) {
                for (ProgressListener listener : listeners) {
                    listener.onProgressUpdated(0L, currentQueueItem.getMedia().getStreamDuration());
                }
            }
        } else {
            for (ProgressListener listener : listeners) {
                listener.onProgressUpdated(0L, 0L);
            }
        }
    }

    private void checkConnected() {
        if (googleApiClient == null) {
            throw new IllegalStateException("No connection");
        }
    }

    /**
     * Each timer is started when media is active and stopped when it is not. Running timers also
     * get an immediate update while buffering, paused or queued, but not while only playing.
     */
    private void updateProgressTrackers() {
        for (ProgressTimer progressTimer : this.itemTrackers.values()) {
            if (this.hasActiveMedia() && !progressTimer.isRunning()) {
                progressTimer.start();
            } else if (!this.hasActiveMedia() && progressTimer.isRunning()) {
                progressTimer.stop();
            }

            if (progressTimer.isRunning() && (this.isBuffering() || this.isPaused() || this.hasQueue())) {
                this.notifyProgressListeners(progressTimer.listeners);
            }
        }
    }

    /**
     * Returns the last received status of the media.
     */
    public MediaStatus getMediaStatus() {
        // Taking lock keeps this read from interleaving with a request that is executing under the
        // same lock.
        synchronized (this.lock) {
            return this.mediaChannel.getMediaStatus();
        }
    }

    /**
     * Returns the last received MediaInfo of the media.
     */
    public MediaInfo getMediaInfo() {
        synchronized (this.lock) {
            MediaInfo mediaInfo = this.mediaChannel.getMediaInfo();
            return mediaInfo;
        }
    }

    public PendingResponse<MediaResult> play() {
        return this.playWithData((JSONObject) null);
    }

    /**
     * Sends a request to start playback.
     */
    public PendingResponse<MediaResult> playWithData(final JSONObject customData) {
        // Throws before any request is built if no client is set.
        this.checkConnected();
        return this.sendRequest(new PendingRequest(this.googleApiClient) {
            @Override
            protected void execute(CastClient channel) {
                // An IOException from the channel completes the request with status 2100 instead
                // of escaping from execute.
                synchronized (lock) {
                    try {
                        mediaChannel.play(this.resultCallback, customData);
                    } catch (IOException ex) {
                        this.setResult((MediaResult) this.createFailedResult(new Status(2100)));
                    }
                }
            }
        });
    }

    public PendingResponse<MediaResult> pause() {
        return this.pauseWithData((JSONObject) null);
    }

    /**
     * Sends a request to pause playback.
     */
    public PendingResponse<MediaResult> pauseWithData(final JSONObject customData) {
        this.checkConnected();
        return this.sendRequest(new PendingRequest(this.googleApiClient) {
            @Override
            protected void execute(CastClient channel) {
                synchronized (lock) {
                    try {
                        mediaChannel.pause(this.resultCallback, customData);
                    } catch (IOException ex) {
                        this.setResult((MediaResult) this.createFailedResult(new Status(2100)));
                    }
                }
            }
        });
    }

    public PendingResponse<MediaResult> seek(long position) {
        // Seeks with resume state 0 and no custom data.
        return this.seekWithState(position, 0, null);
    }

    /**
     * Sends a request to seek in the current media.
     */
    public PendingResponse<MediaResult> seekWithState(final long position,
            final int resumeState, final JSONObject customData) {
        this.checkConnected();
        return this.sendRequest(new PendingRequest(this.googleApiClient) {
            @Override
            protected void execute(CastClient channel) {
                synchronized (lock) {
                    try {
                        mediaChannel.seek(this.resultCallback, position, resumeState, customData);
                    } catch (IOException ex) {
                        this.setResult((MediaResult) this.createFailedResult(new Status(2100)));
                    }
                }
            }
        });
    }

    public PendingResponse<MediaResult> stop() {
        this.checkConnected();
        return this.sendRequest(new PendingRequest(this.googleApiClient) {
            @Override
            protected void execute(CastClient channel) {
                synchronized (lock) {
                    try {
                        mediaChannel.stop(this.resultCallback);
                    } catch (IOException ex) {
                        this.setResult((MediaResult) this.createFailedResult(new Status(2100)));
                    }
                }
            }
        });
    }

    /**
     * Sends a request to skip to next item in the queue.
     */
    public PendingResponse<MediaResult> queueNext(final JSONObject customData) {
        this.checkConnected();
        return this.sendRequest(new PendingRequest(this.googleApiClient) {
            @Override
            protected void execute(CastClient channel) {
                synchronized (lock) {
                    try {
                        // This differs from queuePrev only in the fifth argument, which is 1 here
                        // and -1 there.
                        mediaChannel.updateQueue(this.resultCallback, 0, -1L, null, 1, null, customData);
                    } catch (IOException ex) {
                        this.setResult((MediaResult) this.createFailedResult(new Status(2100)));
                    }
                }
            }
        });
    }

    /**
     * Sends a request to return to previous item in the queue.
     */
    public PendingResponse<MediaResult> queuePrev(final JSONObject customData) {
        this.checkConnected();
        return this.sendRequest(new PendingRequest(this.googleApiClient) {
            @Override
            protected void execute(CastClient channel) {
                synchronized (lock) {
                    try {
                        mediaChannel.updateQueue(this.resultCallback, 0, -1L, null, -1, null, customData);
                    } catch (IOException ex) {
                        this.setResult((MediaResult) this.createFailedResult(new Status(2100)));
                    }
                }
            }
        });
    }

    public void addListener(StatusListener listener) {
        // Null is ignored, but duplicates are not checked, so a listener added twice is notified
        // twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public long getApproximateStreamPosition() {
        synchronized (this.lock) {
            return this.mediaChannel.getApproximateStreamPosition();
        }
    }

    public void removeListener(StatusListener listener) {
        if (listener != null) {
            // Removes one occurrence, so a listener added twice stays registered once.
            listeners.remove(listener);
        }
    }

    /**
     * Passing the current client does nothing. An old client is detached first: the channel is
     * reset, message callbacks for the session are removed, and the sender loses its client.
     * Passing null only detaches.
     */
    public void setGoogleApiClient(ApiClient client) throws IOException {
        if (this.googleApiClient == client) {
            return;
        }

        if (this.googleApiClient != null) {
            this.mediaChannel.reset();
            this.castApi.removeMessageReceivedCallbacks(this.googleApiClient, this.getSessionId());
            this.requestSender.setApiClient(null);
        }

        this.googleApiClient = client;

        if (this.googleApiClient != null) {
            // Registers this object to receive the session's messages through onMessageReceived.
            this.castApi.setMessageReceivedCallbacks(
                    this.googleApiClient, this.getSessionId(), this);
            this.requestSender.setApiClient(client);
        }
    }

    @Override
    public void onMessageReceived(CastDevice device, String namespace, String message) {
        // Neither device nor namespace is examined; every message is passed to the channel.
        this.mediaChannel.handleMessage(message);
    }

    public long getStreamPosition() {
        synchronized (this.lock) {
            return this.mediaChannel.getStreamPosition();
        }
    }

    /**
     * Returns the player state, or idle if there is no media status.
     */
    public int getPlayerState() {
        synchronized (this.lock) {
            // getMediaStatus takes the same lock again, which Java's reentrant monitors allow.
            MediaStatus status = this.getMediaStatus();
            return status != null ? status.getPlayerState() : MediaStatus.PLAYER_STATE_IDLE;
        }
    }

    /**
     * Returns the reason a player entered the idle state, if applicable.
     */
    public int getIdleReason() {
        synchronized (this.lock) {
            MediaStatus status = this.getMediaStatus();
            return status != null ? status.getIdleReason() : MediaStatus.IDLE_REASON_NONE;
        }
    }

    /**
     * Returns whether the current item is a live stream.
     */
    public boolean isLiveStream() {
        MediaInfo info = this.getMediaInfo();
        return info != null && info.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
    }

    /**
     * Returns whether the media is playing.
     */
    public boolean isPlaying() {
        MediaStatus status = this.getMediaStatus();
        return status != null && status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    /**
     * Returns whether the media is paused.
     */
    public boolean isPaused() {
        MediaStatus status = this.getMediaStatus();
        // Because && binds tighter than ||, a live stream whose idle reason is canceled also
        // counts as paused, whatever its player state.
        return status != null && (status.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED
                || this.isLiveStream() && this.getIdleReason() == MediaStatus.IDLE_REASON_CANCELED);
    }

    /**
     * Returns whether the media is currently buffering.
     */
    public boolean isBuffering() {
        MediaStatus status = this.getMediaStatus();
        return status != null && status.getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    /**
     * Returns whether there is a queue on the remote media player.
     */
    public boolean hasQueue() {
        MediaStatus status = this.getMediaStatus();
        // Any nonzero value from status.getCurrentItemId() counts as having a queue.
        return status != null && status.getCurrentItemId() != 0;
    }

    /**
     * Returns the current item, if applicable.
     */
    public MediaQueueItem getCurrentQueueItem() {
        MediaStatus status = this.getMediaStatus();
        // Returns null when there is no status; otherwise it looks up the item whose id matches
        // the current item id.
        return status == null ? null : status.getQueueItemById(status.getCurrentItemId());
    }

    /**
     * Toggles playback.
     */
    public void togglePlayback() {
        // Buffering or playing leads to pause; any other state, including idle when there is no
        // status, leads to play. The pending results are not kept.
        int state = this.getPlayerState();
        if (state != MediaStatus.PLAYER_STATE_BUFFERING && state != MediaStatus.PLAYER_STATE_PLAYING) {
            this.play();
        } else {
            this.pause();
        }
    }

    public boolean hasActiveMedia() {
        // A queue with an idle player still counts as active media, which keeps progress timers
        // running.
        return this.isBuffering() || this.isPlaying() || this.isPaused() || this.hasQueue();
    }

    public String getSessionId() {
        return this.mediaChannel.getSessionId();
    }
}
