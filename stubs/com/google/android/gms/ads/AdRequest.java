package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's ad request, made by its Builder.
 */
public class AdRequest {
	/** The error code of a load that found no ad network. */
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {
		public Builder addTestDevice(String testDevice) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
