package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the SDK's API call: a request that an ApiClient runs against its service client,
 * and whose result arrives through PendingResponse.
 */
public abstract class ApiCall<R extends ApiResult> extends PendingResponse<R> {

    /**
     * @param client the client that runs this call (ApiClient.execute)
     */
    protected ApiCall(ApiClient client) {
    }

    /** The result to complete this call with when it fails with the given status. */
    public abstract R createFailedResult(Status status);

    protected abstract void doExecute(ServiceApi.Client client);
}
