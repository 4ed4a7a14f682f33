package unnamed;

/**
 * Stand-in for the SDK's service API types.
 */
public interface ServiceApi {

    /** The connection an ApiCall runs against. */
    interface Client {
    }
}
