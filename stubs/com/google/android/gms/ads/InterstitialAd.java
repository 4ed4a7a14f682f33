package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial ad. There is no ad network here, so nothing loads and
 * nothing is ever ready to show.
 */
public class InterstitialAd {
	public InterstitialAd(Activity activity) {
	}

	public void setAdUnitId(String unitId) {
	}

	/** With no ad ever loaded or shown, the listener is never called. */
	public void setAdListener(AdListener listener) {
	}

	/** With no ad network nothing loads. */
	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/** With no ad loaded there is nothing to show. */
	public void show() {
	}
}
