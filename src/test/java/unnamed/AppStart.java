package unnamed;

import android.content.Intent;

import com.lansavan.analogclocksbatterysavewallpaper.StartActivity;
import com.lansavan.analogclocksbatterysavewallpaper.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app as Android would, with Robolectric as Android: the wallpaper service gives an
 * engine that is shown and draws a frame, then the launcher starts StartActivity. Run it with
 * mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		WallpaperHost host = new WallpaperHost().show(1080, 1920);
		host.drawFrame();
		ClockModel clock = WallpaperEngine.clockModel;
		System.out.printf("Frame drawn at %02d:%02d:%02d (%s) with pack %s on %s%n", clock.hours, clock.minutes,
				clock.seconds, WallpaperEngine.clock.getZoneId(), ClockModel.packs.get(ClockModel.getSelectedPack()).packName,
				Background.getBackgroundPath());
		System.out.printf("Hands, in degrees clockwise from 12: hour %.1f, minute %.1f, second %.1f%n",
				degrees(ClockModel.hourHand), degrees(ClockModel.minuteHand), degrees(ClockModel.secondHand));

		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
		System.out.println("StartActivity started " + started + " " + started.getExtras() + " and finished: " + activity.isFinishing());
	}

	private static double degrees(Renderable hand) {
		return ((Math.toDegrees(-hand.rotation) % 360) + 360) % 360;
	}
}
