/*
 * Each test makes a WallpaperHost shown at 1080x1920 and casts its engine to
 * OpenGLES2WallpaperService.WallpaperEngine. The tests then drive that engine with touch events,
 * visibility changes, launcher offsets or Robolectric sensor events. They check the engine's
 * fields, the renderer's static switches, the main looper's schedule or the next activity the
 * application started. WallpaperRenderer.quickSettings and drawingEnabled are static, so values
 * set here are shared beyond the test that sets them.
 */
package com.lansavan.analogclocksbatterysavewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import unnamed.WallpaperRenderer;

/** The running wallpaper's engine: redraws, taps, drags, launcher offsets and shakes. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTouchTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own service, engine and
	 * shown surface.
	 */
	final WallpaperHost host = new WallpaperHost().show(1080, 1920);
	final OpenGLES2WallpaperService.WallpaperEngine engine = (OpenGLES2WallpaperService.WallpaperEngine) host.engine;

	void touch(int action, float x, float y) {
		// Every event has down time and event time zero, so the tap test varies only the position
		// of its taps.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	Intent started() {
		// Robolectric removes the intent it returns from its queue, so each call sees only
		// activities started since the last call, and null when there are none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aRedrawStaysPostedOnlyWhileTheWallpaperIsVisible() {
		// Showing the wallpaper posts a redraw frameDelay after the 100 ms at which the
		// Robolectric clock begins.
		assertEquals(Duration.ofMillis(100 + WallpaperRenderer.frameDelay), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		engine.onVisibilityChanged(false);
		// Duration.ZERO means the main looper has no task queued, so hiding the wallpaper removed
		// the posted redraw.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void aQuickSecondTapAtTheSameSpotOpensTheSettings() {
		// mWindowFlags belongs to WallpaperService.Engine and is read by reflection; the tap
		// checks only mean something if FLAG_NOT_TOUCHABLE is clear.
		int windowFlags = ReflectionHelpers.getField(engine, "mWindowFlags");
		assertEquals("the engine takes touches", 0, windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		touch(MotionEvent.ACTION_DOWN, 500, 800);
		touch(MotionEvent.ACTION_UP, 500, 800);
		// This down is 400 px to the right of the previous tap at (500,800), so it counts as a tap
		// elsewhere.
		touch(MotionEvent.ACTION_DOWN, 900, 800);
		assertNull("a tap elsewhere", started());

		touch(MotionEvent.ACTION_UP, 900, 800);
		// (905,805) is 5 px from the tap at (900,800) in each direction, which is close enough to
		// count as the same spot.
		touch(MotionEvent.ACTION_DOWN, 905, 805);
		assertEquals(LiveWallpaperSettings.class.getName(), started().getComponent().getClassName());

		// With the static switch off, the same pair of taps at the same spot starts nothing.
		WallpaperRenderer.quickSettings = false;
		touch(MotionEvent.ACTION_UP, 905, 805);
		touch(MotionEvent.ACTION_DOWN, 905, 805);
		assertNull("quick settings off", started());
	}

	@Test
	public void aDragMovesTheOffsetUntilTheLauncherSendsItsOwn() {
		// The expected offset is derived from the real display width, not from the 1080 px
		// surface.
		float width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		touch(MotionEvent.ACTION_DOWN, 300, 500);
		touch(MotionEvent.ACTION_MOVE, 200, 500);
		// Dragging from x 300 to x 200 moves 100 px to the left, which gives a positive offset of
		// 100 divided by the display width.
		assertEquals(100 / width, engine.xOffset, 1e-6);
		touch(MotionEvent.ACTION_UP, 200, 500);
		// Lifting the finger returns the drag offset to zero.
		assertEquals(0f, engine.xOffset, 0f);

		// The arguments are xOffset 0.5, yOffset 0 and xOffsetStep 0.25; an offset of 0.5 is taken
		// as a launcher without pages, so the drag offset stays in use.
		engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
		assertEquals("0.5 is a launcher without pages", 0f, engine.xOffset, 0f);
		// Once the launcher reports an offset of its own, 0.75, a later drag leaves xOffset at
		// that value.
		engine.onOffsetsChanged(0.75f, 0f, 0.25f, 0f, 0, 0);
		touch(MotionEvent.ACTION_DOWN, 300, 500);
		touch(MotionEvent.ACTION_MOVE, 200, 500);
		touch(MotionEvent.ACTION_UP, 200, 500);
		assertEquals(0.75f, engine.xOffset, 0f);
	}

	@Test
	public void aShakeAsksForARedraw() {
		// The accelerometer is added before the engine is made visible again, so the sensor exists
		// when the engine turns visible.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		engine.onVisibilityChanged(true);
		// Clearing the flag first shows whether the sensor readings set it again.
		WallpaperRenderer.drawingEnabled = false;

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 9.8f, 0 }).build());
		// Going from y 9.8 to 10.5 is a change of 0.7, which is not counted as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 10.5f, 0 }).build());
		assertFalse("a small change", WallpaperRenderer.drawingEnabled);
		// Going from 10.5 to 14.5 is a change of 4.0, which counts as a shake and sets both the
		// engine's flag and the renderer's drawing switch.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 14.5f, 0 }).build());
		assertTrue(engine.shakeDetected);
		assertTrue(WallpaperRenderer.drawingEnabled);
	}
}
