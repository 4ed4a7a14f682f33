/*
 * Tests StartActivity and StartTVActivity against a package manager that resolves only the intents
 * a test registers with screenFor. With checkActivities on, starting an intent that nothing
 * resolves does not go through, so each test shows which intent the launcher ends up starting for
 * the screens on offer. launch builds the launcher, requires it to finish at once and returns the
 * intent it started, or null when it started none.
 */
package com.lansavan.analogclocksbatterysavewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher activities, on a device that has only the screens each test gives it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	final Application app = RuntimeEnvironment.getApplication();

	{
		// An instance initializer, so every test's application checks that a started intent
		// resolves to a registered activity.
		shadowOf(app).checkActivities(true);
	}

	/**
	 * Registers a placeholder activity for the bare action, so an intent carrying that action
	 * resolves.
	 */
	void screenFor(String action) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "android";
		info.activityInfo.name = action;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
	}

	Intent launch(Class<? extends Activity> launcher) {
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		assertTrue(activity.isFinishing());
		// Null when the launcher started nothing, as the test with no registered screen expects.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startOpensThisWallpapersPreview() {
		// With the preview screen present, the started intent must name this app's wallpaper
		// service as the component to preview.
		screenFor(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		Intent preview = launch(StartActivity.class);

		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(app, LansaVanWallpaperService.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void withoutAPreviewTheChooserOpensWithAToastNamingTheApp() {
		// Only the chooser is registered, so the launcher starts it and shows a toast naming the
		// wallpaper.
		screenFor(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, launch(StartActivity.class).getAction());
		assertEquals("Choose Analog Clocks Wallpaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thenTheAppsOwnActionThenOnlyAToast() {
		// With no screen registered, nothing is started and only a toast is shown; once the app's
		// own action is registered, that action is the one started.
		assertEquals(null, launch(StartActivity.class));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No wallpaper"));

		screenFor(app.getPackageName() + ".CHANGE_WALLPAPER");
		assertEquals(app.getPackageName() + ".CHANGE_WALLPAPER", launch(StartActivity.class).getAction());
	}

	@Test
	public void theTvLauncherTakesTheSameFlow() {
		screenFor(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, launch(StartTVActivity.class).getAction());

		screenFor(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		// Both actions are registered at this point; removing the preview action leaves only the
		// chooser for the second launch.
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), "android");
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, launch(StartTVActivity.class).getAction());
	}
}
