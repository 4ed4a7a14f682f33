package unnamed;

/**
 * Stand-in for the SDK's pending result: a result that arrives later, handed to the callback
 * when both are there.
 */
public class PendingResponse<R extends ApiResult> {

    private R result;
    private ApiResultCallback callback;

    /**
     * Returns the result, or null while it has not arrived.
     */
    public R getResult() {
        return result;
    }

    public void setResult(R result) {
        this.result = result;
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Sets the callback, called at once when the result is already there.
     */
    public void setResultCallback(ApiResultCallback callback) {
        this.callback = callback;
        if (result != null) {
            callback.onResult(result);
        }
    }
}
