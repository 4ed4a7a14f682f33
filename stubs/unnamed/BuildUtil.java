package unnamed;

import android.os.Build;

/**
 * Stand-in for the Cast SDK's platform version helper.
 */
final class BuildUtil {

    static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
