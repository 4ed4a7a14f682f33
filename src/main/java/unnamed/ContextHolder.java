package unnamed;

import android.content.Context;

/**
 * The application context for code that has none of its own.
 */
public class ContextHolder {
	public static Context context;
}
