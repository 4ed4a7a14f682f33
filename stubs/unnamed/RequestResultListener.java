package unnamed;

/**
 * Stand-in for the Cast SDK's listener of one channel request's outcome.
 */
public interface RequestResultListener {

    /** The request could not be delivered. */
    void onRequestFailed(long requestId);

    /** The receiver answered the request; result is its custom data or null. */
    void onRequestResult(long requestId, int statusCode, Object result);
}
