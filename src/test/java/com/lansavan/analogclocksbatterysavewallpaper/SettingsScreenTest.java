/*
 * Drives LiveWallpaperSettings under Robolectric and checks that each change reaches the static
 * state that WallpaperRenderer, ClockModel and Background expose. The helpers act as a user would:
 * tap clicks a preference's row in the list view, choose taps a list preference and picks an item
 * in its dialog, drag moves a slider's seek bar and ends the touch, and saved reads back what the
 * slider wrote to the Settings file. Each test starts with open(), which the other helpers need,
 * since they all read the screen field it sets.
 */
package com.lansavan.analogclocksbatterysavewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansavan.vegetarianclockswallpaperlite.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Background;
import unnamed.ClockModel;
import unnamed.WallpaperRenderer;

/** The settings screen, opened as the wallpaper picker does: with the wallpaper's engine already running. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	/**
	 * A field initializer, so it exists before open() builds the activity.
	 */
	final WallpaperHost host = new WallpaperHost();
	ActivityController<LiveWallpaperSettings> controller;
	LiveWallpaperSettings screen;

	void open() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // its loading task, without a race
		controller = Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
		screen = controller.get();
		idle();
	}

	static void idle() { // dialogs hand clicks and dismissals to the main looper
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return screen.getString(id);
	}

	/**
	 * Reads rows from the root adapter, which flattens categories into one list, so an index here
	 * is the position performItemClick expects.
	 */
	List<Preference> rows() {
		ListAdapter adapter = screen.getPreferenceScreen().getRootAdapter();
		List<Preference> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add((Preference) adapter.getItem(i));
		return rows;
	}

	void tap(String key) {
		tap(screen.findPreference(key));
	}

	void tap(Preference preference) {
		int row = rows().indexOf(preference);
		screen.getListView().performItemClick(null, row, row);
		idle();
	}

	void choose(String key, String value) {
		ListPreference list = (ListPreference) screen.findPreference(key);
		tap(list);
		// The item index comes from the list's own values, so callers name the stored value, not
		// the label shown.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(list.findIndexOfValue(value));
		idle();
	}

	View slider(String key) {
		// The slider's row view holds the seek bar and value label that drag and shown work on.
		return screen.findPreference(key).getView(null, screen.getListView());
	}

	static void drag(View slider, int progress) {
		SeekBar bar = slider.findViewById(R.id.seekVal);
		bar.setProgress(progress);
		// setProgress alone never calls the stop-tracking callback, so it is called by hand, as
		// the end of a real drag would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	static String shown(View slider) {
		return ((TextView) slider.findViewById(R.id.textViewSeekVal)).getText().toString();
	}

	static float saved(String key) {
		// Sliders store numbers as strings; a key never written makes parseFloat fail on null.
		return Float.parseFloat(RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).getString(key, null));
	}

	boolean flagged(String key) {
		// clamped is read by reflection from the slider preference; the tests expect it true for a
		// value beyond the free range.
		return ReflectionHelpers.getField(screen.findPreference(key), "clamped");
	}

	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void changedSettingsReachTheRunningClock() {
		open();
		drag(slider("clocks_size"), 40);
		drag(slider("clock_x"), 130);
		drag(slider("clock_y"), 80);
		drag(slider("transparency"), 40);
		// The expected values fit clocks_size = 0.3 + p/100 (40 gives 0.7), position = (p -
		// 100)/100 (130 gives 0.3, 80 gives -0.2) and transparency = p/100.
		assertEquals(0.7f, ClockModel.handScale, 1e-5f);
		assertEquals(0.3f, ClockModel.offsetX, 1e-5f);
		assertEquals(-0.2f, ClockModel.offsetY, 1e-5f);
		assertEquals(0.4f, ClockModel.transparency, 1e-5f);

		// quick_settings starts on, so the first tap turns it off and the second turns it back on.
		tap("quick_settings");
		assertFalse(WallpaperRenderer.quickSettings);
		tap("quick_settings");
		assertTrue(WallpaperRenderer.quickSettings);
	}

	@Test
	public void theFullVersionUnlocksItsSettingsAndTheSlidersWholeRange() {
		WallpaperRenderer.isFullVersion = true; // only a test may unlock the app
		open();
		tap("invert_clockface");
		tap("seconds_arrow");
		choose("time_zone", "Asia/Kolkata");
		choose("performance", "30");
		choose("textures_quality", "1.0");
		assertTrue(ClockModel.invertArrows);
		assertFalse(ClockModel.showSecondHand);
		assertEquals("Asia/Kolkata", WallpaperRenderer.scene.clock.getZoneId());
		// The expected delay of 33 is 1000 / 30 rounded down.
		assertEquals(33, WallpaperRenderer.frameDelay);
		assertEquals(1f, Background.scale, 0f);
		assertTrue("the background is reloaded at the new quality", Background.needsReload);

		// Written straight to the preferences file, the value still reaches frameDelay without the
		// screen; -1 gives a delay of 0.
		WallpaperRenderer.preferences.putString("performance", "-1");
		assertEquals(0, WallpaperRenderer.frameDelay);

		drag(slider("clocks_size"), 100);
		assertFalse("1.3 is beyond only the free limit", flagged("clocks_size"));
		assertEquals(1.3f, ClockModel.handScale, 1e-5f);
	}

	@Test
	public void theFullVersionBoughtWhileTheScreenIsOpenShowsEachSettingOnceAndWorking() {
		open();
		int count = rows().size();
		WallpaperRenderer.isFullVersion = true; // only a test may unlock the app
		WallpaperRenderer.refreshSettings(); // as billing does when it finds the full version
		idle();
		// The row count must not change, so unlocking replaces locked rows rather than adding rows
		// beside them, and the list view stays attached.
		assertEquals(count, rows().size());
		assertTrue(screen.getListView().isAttachedToWindow());
		// Choosing the background value 0 must open the built-in chooser activity.
		choose("background", "0");
		assertEquals(ChooseBackgroundActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aSliderShowsItsValueSavesADragFlagsItBeyondTheFreeLimitAndResets() {
		// Seeded as a string, as sliders write it; 0.31 sits at progress 1 under 0.3 + p/100.
		RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putString("clocks_size", "0.31").commit();
		open();
		View size = slider("clocks_size");
		assertEquals("0.31", shown(size));
		assertEquals(1, size.<SeekBar>findViewById(R.id.seekVal).getProgress());

		drag(size, 100);
		assertEquals("1.3", shown(size));
		assertEquals(1.3f, saved("clocks_size"), 1e-5f);
		assertTrue("the free version allows 0.5 to 1.0", flagged("clocks_size"));

		// Reset writes the default 0.85, clears the flag and reaches the clock model.
		size.findViewById(R.id.seekReset).performClick();
		assertEquals("0.85", shown(size));
		assertEquals(0.85f, saved("clocks_size"), 1e-5f);
		assertFalse(flagged("clocks_size"));
		assertEquals(0.85f, ClockModel.handScale, 1e-5f);
	}

	@Test
	public void theLockedSettingsOpenTheFullVersionDialogWhoseBuyBillsUnpaidAndOpensTheStore() {
		open();
		List<Preference> locked = new ArrayList<>();
		for (Preference row : rows())
			if (row.getKey().equals("full_version_locked"))
				locked.add(row);
		// The free version shows five rows under the shared key full_version_locked, each with the
		// full-version layout and summary.
		assertEquals(5, locked.size());
		for (Preference row : locked) {
			assertEquals(R.layout.fullversion_preference, row.getLayoutResource());
			assertEquals(text(R.string.full_required), row.getSummary());
		}

		for (Preference row : locked) {
			tap(row);
			assertEquals(text(R.string.full_version_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
		// The fifth locked row is a list preference; after its tap, only the full-version dialog
		// is left and the list's own dialog has been dismissed.
		assertNull("its own list is dismissed", ((ListPreference) locked.get(4)).getDialog());

		press(DialogInterface.BUTTON_POSITIVE);
		// An empty pendingSku means the billing flow ran and ended; without a purchase the app
		// stays free and the full app's store page opens.
		assertEquals("billing has run and ended", "", WallpaperRenderer.pendingSku);
		assertFalse(WallpaperRenderer.isFullVersion);
		assertTrue(started().getDataString().endsWith(text(R.string.full_id)));
	}

	@Test
	public void aboutVersionShareAndMore() {
		open();
		tap("about");
		TextView help = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.helpTextView);
		assertTrue(help.getText().toString().contains(text(R.string.lite_word)));

		tap("version");
		// Tapping version opens the lite app's store page and shows the vote toast.
		assertTrue(started().getDataString().endsWith("details?id=com.example.vegetarianclockswallpaperlite"));
		assertEquals(text(R.string.vote_string), ShadowToast.getTextOfLatestToast());

		tap("share");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

		tap("more");
		assertTrue(started().getDataString().endsWith(text(R.string.all_apps)));
	}

	AlertDialog resumeAfter(int seconds) {
		// Advances the main looper's clock by that many seconds, then pauses and resumes the
		// screen, and returns the latest dialog, which is null while none has been shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		controller.pause().resume();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void rate(int stars) {
		ShadowAlertDialog.getLatestAlertDialog().<RatingBar>findViewById(R.id.ratingBar).setRating(stars);
	}

	@Test
	public void thirtySecondsOnAPromptAsksForStarsAndFourLeadToTheStore() {
		WallpaperRenderer.rating = -1; // no rating yet, as in a new process
		open();
		// The prompt appears only after 30 seconds: 29 give no dialog, one more second shows it.
		assertNull(resumeAfter(29));
		AlertDialog prompt = resumeAfter(1);
		assertTrue(prompt.isShowing());

		rate(4);
		// Four stars turn the positive button into the confirm button, which leads to the store
		// and closes the prompt.
		assertEquals(text(R.string.confirm), ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(started().getDataString().endsWith("details?id=com.example.vegetarianclockswallpaperlite"));
		assertFalse(prompt.isShowing());
	}

	@Test
	public void fewerStarsLeadToEmailAndTheRatingIsNotAskedAgain() {
		WallpaperRenderer.rating = -1;
		open();
		resumeAfter(30);
		rate(2);
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		// Two stars offer email instead, addressed to the app's own address string.
		assertEquals(text(R.string.write_email), thanks.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(text(R.string.email), started().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// After another 60 seconds and a resume, the same dialog is still the latest, so no new
		// prompt was made.
		assertSame(thanks, resumeAfter(60));
	}
}
