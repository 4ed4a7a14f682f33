package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial ad. There is no ad network here, so nothing loads and
 * nothing is ever ready to show.
 */
public class mf {
	public mf(Activity activity) {
	}

	/** Sets the ad unit. */
	public void a(String unitId) {
	}

	/** Sets the listener; with no ad ever loaded or shown, it is never called. */
	public void a(ma listener) {
	}

	/** Loads an ad: with no ad network nothing loads. */
	public void a(mc request) {
	}

	/** Whether an ad is loaded. */
	public boolean a() {
		return false;
	}

	/** Shows the loaded ad; with none loaded there is nothing to show. */
	public void b() {
	}
}
