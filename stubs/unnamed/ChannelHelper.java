package unnamed;

/**
 * Stand-in for the Cast SDK's precondition helper used by the media client.
 */
final class ChannelHelper {

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
