/*
 * Each test shows a wallpaper through WallpaperHost, opens LiveWallpaperSettings, and chooses a
 * background by calling the background preference's change listener directly. The value "0" starts
 * ChooseBackgroundActivity; the value "1" starts an image picker for a result. That result is then
 * fed back with Robolectric, with the Gallery provider serving file paths. The outcome is checked
 * by drawing a frame and comparing a pixel of Background.sprite.image with a pixel of the expected
 * asset. Background keeps its index and custom path in static state, so the @After method resets
 * both for the next test.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.Preference;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lansavan.analogclocksbatterysavewallpaper.ChooseBackgroundActivity;
import com.lansavan.analogclocksbatterysavewallpaper.LiveWallpaperSettings;
import com.lansavan.analogclocksbatterysavewallpaper.WallpaperHost;
import com.lansavan.vegetarianclockswallpaperlite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The background list of the settings: the built-in chooser and the system image picker. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChoiceTest {
	final WallpaperHost host = new WallpaperHost().show(1080, 1920);
	/**
	 * The settings activity is built after the host, so its choices act on a wallpaper that is
	 * already running.
	 */
	final LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();

	/** The gallery: the file path of each image in the DATA column; "none" is a place it can't read, "empty" one with no image. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * For last segment "none" the query returns a null cursor. For "empty" it returns a DATA
		 * column with no rows. For any other segment it returns one row holding the uri's "file"
		 * parameter.
		 */
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			if (uri.getLastPathSegment().equals("none"))
				return null;
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (!uri.getLastPathSegment().equals("empty"))
				cursor.addRow(new Object[] { uri.getQueryParameter("file") });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@After
	public void builtInFirstBackground() {
		// The index is static and outlives a test, so resetting it to 0 and the custom path to ""
		// keeps the tests independent of their order.
		Background.setIndex(0);
		Background.setCustomPath("");
	}

	static void assertPicture(String asset, Bitmap shown) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset);
		// The asset path is the failure message. The asset's pixel at (32,32) is compared with the
		// centre pixel of the shown bitmap, so the two images need not be the same size.
		assertEquals(asset, BitmapFactory.decodeStream(in).getPixel(32, 32), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	void choose(String value) {
		Preference list = settings.findPreference(WallpaperRenderer.backgroundPrefKey);
		// This calls the listener the way a choice in the list would; its boolean result is
		// ignored.
		list.getOnPreferenceChangeListener().onPreferenceChange(list, value);
	}

	Activity chooser() {
		choose("0");
		// The intent that settings started is passed to buildActivity, so the chooser gets the
		// same intent and extras as on a device.
		return Robolectric.buildActivity(ChooseBackgroundActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theSecondBuiltInBackgroundShowsAtTheNextFrameAndAtTheNextStart() throws Exception {
		Activity chooser = chooser();
		// Starting from the first background, next moves to the second one and set saves it.
		chooser.findViewById(R.id.nextButton).performClick();
		chooser.findViewById(R.id.setButton).performClick();
		assertTrue(chooser.isFinishing());
		// The renderer takes up the new choice only when a frame is drawn.
		host.drawFrame();
		assertPicture("textures/background/background2.jpg", Background.sprite.image);

		// The static index is put back to 0. A freshly started host still shows background2, so at
		// start it reads the choice the chooser saved, not the static index.
		Background.setIndex(0);
		new WallpaperHost().show(1080, 1920).drawFrame();
		assertPicture("textures/background/background2.jpg", Background.sprite.image);
	}

	@Test
	public void theChooserWrapsAroundBothWays() throws Exception {
		Activity chooser = chooser();
		ImageView preview = chooser.findViewById(R.id.backgroundImageView);
		// From the first of three backgrounds, previous wraps to the third; next then wraps back
		// to the first.
		chooser.findViewById(R.id.previousButton).performClick();
		assertPicture("textures/background/background3.jpg", ((BitmapDrawable) preview.getDrawable()).getBitmap());
		chooser.findViewById(R.id.nextButton).performClick();
		assertPicture("textures/background/background1.jpg", ((BitmapDrawable) preview.getDrawable()).getBitmap());
	}

	@Test
	public void anImagePickedThroughThePickerIsLoadedByTheNextFrame() throws Exception {
		// A 16x16 PNG filled with one colour is written to the cache dir, so any pixel of the
		// loaded image can be checked.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Bitmap picked = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Robolectric.setupContentProvider(Gallery.class, "gallery");

		choose("1");
		IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(200, pick.requestCode);
		assertEquals("image/*", pick.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

		// A cancelled result shows no toast, so the two toasts counted below come from "none" and
		// "empty" alone.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		for (String place : new String[] { "none", "empty" })
			shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/" + place)));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Error loading image from this place", ShadowToast.getTextOfLatestToast());
		// The path with ".gone" names no existing file, so the next frame still shows the first
		// built-in background.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/2?file=" + file.getPath() + ".gone")));
		host.drawFrame();
		assertPicture("textures/background/background1.jpg", Background.sprite.image);

		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/1?file=" + file.getPath())));
		host.drawFrame();
		// The real file is loaded by the next frame, and its colour appears at pixel (2,2).
		assertEquals(0xFF3366CC, Background.sprite.image.getPixel(2, 2));
	}
}
