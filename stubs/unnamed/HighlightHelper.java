package unnamed;

/**
 * Stand-in for the Cast SDK's precondition helper used by the feature highlight: the same check as
 * ChannelHelper's.
 */
final class HighlightHelper {

    static <T> T checkNotNull(T reference) {
        return ChannelHelper.checkNotNull(reference);
    }
}
