package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the SDK's API result: anything that carries a Status.
 */
public interface ApiResult {

    Status getStatus();
}
