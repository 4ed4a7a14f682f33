package unnamed;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Cast SDK's session messaging API.
 */
public interface CastSessionApi {

    /** Receives messages from the receiver device. */
    interface MessageListener {
        void onMessageReceived(CastDevice device, String namespace, String message);
    }

    /** Sends messages to the receiver device and registers who gets its messages. */
    interface MessageSender {
        PendingResponse<Status> sendMessage(ApiClient client, String namespace, String message);

        void setMessageReceivedCallbacks(ApiClient client, String namespace, MessageListener listener);

        void removeMessageReceivedCallbacks(ApiClient client, String namespace);
    }
}
