package unnamed;

import java.io.IOException;

/**
 * Stand-in for the Cast SDK's channel transport: numbers requests and sends channel messages.
 */
public interface RequestTransport {

    long generateRequestId();

    void sendMessage(String namespace, String message, long requestId, String destinationId) throws IOException;
}
