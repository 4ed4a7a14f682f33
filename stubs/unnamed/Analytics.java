package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service: each event is written to the log.
 */
public class Analytics {
	private static Analytics instance;

	public static Analytics getInstance(Context context) {
		if (instance == null)
			instance = new Analytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.i("Analytics", name + " " + params);
	}
}
