/*
 * Checks two screens of the free build under Robolectric: the settings activity's fallback ad
 * banner and its back handling, and the dialog activity that offers the full version. Each test
 * builds its activity through setup(), so it is created, started and resumed before any assertion
 * runs.
 */
package com.lansavan.analogclocksbatterysavewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavan.opengleslivewallpaper.core.DialogActivity;
import com.lansavan.vegetarianclockswallpaperlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The free version's ad banner in the settings, and the buy screen. */
@RunWith(RobolectricTestRunner.class)
public class FreeVersionScreensTest {
	@Test
	public void theSettingsShowTheFallbackBannerThatOpensTheStoreAndBackCloses() {
		new WallpaperHost();
		LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		// Runs whatever setup posted to the main looper before the banner's state is read.
		shadowOf(Looper.getMainLooper()).idle();

		View banner = settings.findViewById(R.id.adImageLayout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The fallback image is visible and the ad view is gone; a click on the image must start
		// an activity whose data is the full app's store page.
		assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
		banner.performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.vegetarianclockswallpaper",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// Back must finish the settings rather than leave them open.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void theBuyScreenShowsItsLayout() {
		Activity buy = Robolectric.buildActivity(DialogActivity.class).setup().get();
		// The text is read as the first child of the content frame, so this check depends on the
		// text view being the layout's root.
		TextView text = (TextView) ((ViewGroup) buy.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(buy.getString(R.string.full_version_dialog_text), text.getText().toString());
	}
}
