/*
 * Sets up the settings screen's ads when the app is not the full version: a banner that falls back
 * to a clickable store link when loading fails, and an interstitial that closes the settings
 * activity when dismissed. It also holds the hand positions in the arrows atlas, which the hand
 * renderers and ClockModel read. All state is static and shared. setupAds must have created the
 * interstitial before showInterstitialIfReady is called while ads are on.
 */
package unnamed;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lansavan.analogclocksbatterysavewallpaper.OpenGLES2WallpaperService;
import com.lansavan.vegetarianclockswallpaperlite.R;

public class AdManager {

	static LinearLayout adLayout;
	static AdView adView;

	static InterstitialAd interstitial;
	/**
	 * Counts calls to showInterstitialIfReady since the last shown interstitial: 0 to 1 shows
	 * nothing, 1 to 2 shows if loaded and resets to 0; while nothing is loaded it keeps growing.
	 */
	static int adCounter = 0;
	
	/**
	 * Pixel widths and offsets of the hand regions inside a 1024 pixel atlas: hour, minute, second.
	 */
	public static int secondHandOffset = 684;
	public static int secondHandSize = 340;
	public static int minuteHandOffset = 342;
	public static int minuteHandSize = 340;
	public static int hourHandOffset = 0;
	public static int hourHandSize = 340;

	/**
	 * Does nothing for a null activity; otherwise requests an ad that marks the devices listed in
	 * admob_test_devices as test devices.
	 */
	private static void loadInterstitial(Activity activity) {
		if (activity != null) {
			AdRequest request = new AdRequest.Builder()
					.addTestDevice(activity.getString(R.string.admob_test_devices))
					.build();
			interstitial.loadAd(request);
		}
	}

	public static void init(){
		
	}
	
	/**
	 * Picks the layout with ad views only when ads are on and WallpaperRenderer.settings is set;
	 * otherwise it picks the layout without ads and creates no ad objects.
	 */
	public static void setupAds(PreferenceActivity activity) {

		boolean showAds = !WallpaperRenderer.isFullVersion;
		if (showAds && WallpaperRenderer.settings != null) {
			activity.setContentView(R.layout.settings_wrapper);

			adLayout = (LinearLayout) activity.findViewById(R.id.adImageLayout);
			// The fallback banner opens the store page for the full_id string, using the service's
			// app context.
			adLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(@SuppressWarnings("unused") View v) {
					WallpaperRenderer.openStore(
							WallpaperRenderer.settings.getString(R.string.full_id), OpenGLES2WallpaperService.appContext);

				}
			});

			adView = (AdView) activity.findViewById(R.id.adView);
			AdRequest request = new AdRequest.Builder()
					.addTestDevice(OpenGLES2WallpaperService.appContext.getString(R.string.admob_test_devices))
					.build();
			adView.loadAd(request);
			// Ads stuff on action methods
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// show alternate banner
					adLayout.setVisibility(View.VISIBLE);
					adView.setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adLayout.setVisibility(View.GONE);
					adView.setVisibility(View.VISIBLE);
				}
			});

			// Built on WallpaperRenderer.settings rather than the passed activity, which that
			// activity's onAdClosed then finishes.
			interstitial = new InterstitialAd(WallpaperRenderer.settings);
			interstitial.setAdUnitId(OpenGLES2WallpaperService.appContext.getString(R.string.admob_unit_id_intersitial));
			loadInterstitial(WallpaperRenderer.settings);
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					WallpaperRenderer.settings.finish();
				}
			});
		} else {
			activity.setContentView(R.layout.settings_noad_wrapper);
		}
	}

	/**
	 * Returns true only when an interstitial was shown; always false in the full version.
	 */
	public static boolean showInterstitialIfReady() {
		boolean showAds = !WallpaperRenderer.isFullVersion;

		if (showAds) {
			adCounter++;
			if (interstitial.isLoaded() && adCounter > 1) {
				interstitial.show();
				adCounter = 0;
				return true;
			}
		}
		return false;
	}
}
