package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's ad listener: a load failed, an ad loaded, an ad closed.
 */
public class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
