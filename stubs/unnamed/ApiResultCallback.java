package unnamed;

/**
 * Stand-in for the SDK's result callback: receives a PendingResponse's result.
 */
public interface ApiResultCallback {

    void onResult(ApiResult result);
}
