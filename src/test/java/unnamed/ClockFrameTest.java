/*
 * Sets the clock and the settings, builds a wallpaper host, draws a frame and then checks the
 * static state that frame left in the hands, the face and the background. Each test commits its
 * settings before frameAt, because the frame reads them when drawn. Angles are checked modulo a
 * full turn, and pictures by their center pixel only.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.lansavan.analogclocksbatterysavewallpaper.WallpaperHost;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper's frames, at a known time: the app's code is instrumented so that its clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unnamed")
public class ClockFrameTest {
	/** 2026-06-01 03:30:15 UTC, which is 09:00:15 in Kolkata (UTC+5:30, no daylight saving). */
	static final long KNOWN_TIME = 1780284615000L;
	static final double TURN = 2 * Math.PI;

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);
	}

	static WallpaperHost frameAt(long time) {
		// The clock is set before the host is made, so the host's first frame already shows this
		// time.
		SystemClock.setCurrentTimeMillis(time);
		WallpaperHost host = new WallpaperHost().show(1080, 1920);
		host.drawFrame();
		return host;
	}

	/** Whether the sprite holds the asset's picture, by the pixel at the picture's center. */
	static void assertShows(String asset, Sprite sprite) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset);
		Bitmap expected = BitmapFactory.decodeStream(in);
		in.close();
		// Only one pixel is compared, so pictures that differ away from their centers still pass;
		// the asset path is the failure message.
		assertEquals(asset, expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
				sprite.image.getPixel(sprite.image.getWidth() / 2, sprite.image.getHeight() / 2));
	}

	static void assertAngle(double expected, float actual) {
		// IEEEremainder brings the difference into -π..π, so an expected -9/12 turn matches a
		// rotation of +3/12 turn; the tolerance is 1e-4 radians.
		assertEquals(0, Math.IEEEremainder(expected - actual, TURN), 1e-4);
	}

	@Test
	public void aFrameShowsTheTimeOfTheChosenZoneWithThePackAndBackgroundTextures() throws Exception {
		settings().edit().putString("time_zone", "Asia/Kolkata").commit();
		frameAt(KNOWN_TIME);

		// At 09:00:15 the expected angles are 9/12 of a turn for the hour hand, 0.25/60 for the
		// minute hand (15 seconds are a quarter minute) and 15/60 for the second hand, all
		// negative.
		assertAngle(-9 / 12.0 * TURN, ClockModel.hourHand.rotation);
		assertAngle(-0.25 / 60 * TURN, ClockModel.minuteHand.rotation);
		assertAngle(-15 / 60.0 * TURN, ClockModel.secondHand.rotation);
		assertShows("textures/packs/default_pack/clockface.jpg", ClockFace.sprite);
		assertShows("textures/packs/default_pack/arrows.png", ClockModel.secondHand.arrowTexture);
		assertShows("textures/background/background1.jpg", Background.sprite);
	}

	@Test
	public void daylightSavingTimeIsShown() {
		settings().edit().putString("time_zone", "Australia/Sydney").commit();
		frameAt(1768446000000L); // 2026-01-15 03:00:00 UTC, 14:00 in Sydney (UTC+11 in summer)

		// 14:00 puts the hour hand at 2/12 of a turn; standard time, UTC+10, would give 13:00 and
		// 1/12, so the check tells the two apart.
		assertAngle(-2 / 12.0 * TURN, ClockModel.hourHand.rotation);
	}

	@Test
	public void theSecondsHandOffIsNotDrawn() {
		settings().edit().putBoolean("seconds_arrow", false).commit();
		WallpaperHost host = frameAt(KNOWN_TIME);
		ClockModel.secondHand.setDepth(ClockModel.secondHand.depth); // its quad is due for an update
		host.drawFrame();

		// No zone is set here, and the expected 3.5/12 turn is the UTC reading of KNOWN_TIME,
		// 03:30.
		assertAngle(-(3.5 / 12) * TURN, ClockModel.hourHand.rotation);
		// The second drawFrame would clear the flag set just before it if it updated the hand, so
		// a flag that is still true shows the hand was skipped.
		assertTrue("no update of the hand's quad in the frame", ReflectionHelpers.<Boolean>getField(ClockModel.secondHand, "dirty"));
	}

	@Test
	public void handsUseTheirOwnRegionsOfTheArrowsAtlas() {
		frameAt(KNOWN_TIME);

		// The three hands expect different values at index 3 (0, 342/1024 and 684/1024), so each
		// reads its own part of the atlas.
		assertEquals(0f, ClockModel.hourHand.vertices[3], 1e-6);
		assertEquals(342 / 1024f, ClockModel.minuteHand.vertices[3], 1e-6);
		assertEquals(684 / 1024f, ClockModel.secondHand.vertices[3], 1e-6);
		assertEquals(1f, ClockModel.secondHand.vertices[13], 1e-6);
	}
}
