package unnamed;

/**
 * Stand-in for the Cast SDK's color helper.
 */
final class ColorUtil {

    /**
     * Returns the color with its alpha byte replaced by the given alpha (0..255).
     */
    static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
