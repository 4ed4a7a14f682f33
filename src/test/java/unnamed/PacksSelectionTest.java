/*
 * Builds a wallpaper host and the pack selection activity, reads the list's rows and taps packs by
 * name, then checks the rows, the preferences and the billing state left in WallpaperRenderer's
 * static fields. Billing runs against the stub helper, whose inventory owns nothing and whose
 * purchases end unpaid, so no purchase can complete. The host field is initialized first, so the
 * host exists when the activity is built.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavan.analogclocksbatterysavewallpaper.PacksSelectionActivity;
import com.lansavan.analogclocksbatterysavewallpaper.WallpaperHost;
import com.lansavan.vegetarianclockswallpaperlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The pack list of a new (free) user, and the billing its taps start. */
@RunWith(RobolectricTestRunner.class)
public class PacksSelectionTest {
	final WallpaperHost host = new WallpaperHost().show(1080, 1920);
	final ListView list = Robolectric.buildActivity(PacksSelectionActivity.class).setup().get()
			.findViewById(R.id.packSelectionListView);

	String row(int position, int id) {
		// Builds a fresh row view with no view to reuse and reads the text of the given text view.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	void tap(String pack) {
		// A list position is taken to be the pack's index in ClockModel.packs; a name with no
		// match clicks nothing.
		for (int i = 0; i < ClockModel.packs.size(); i++)
			if (ClockModel.packs.get(i).packName.equals(pack))
				shadowOf(list).performItemClick(i);
	}

	@Test
	public void eachPackShowsItsStateAndAnOwnedPackTappedIsSavedAndDrawn() throws Exception {
		assertEquals("Classic Bought", row(0, R.id.nameTextView) + " " + row(0, R.id.priceTextView));
		assertEquals("Tropic Full version", row(1, R.id.nameTextView) + " " + row(1, R.id.priceTextView));
		assertEquals("Vegetables $1.00", row(2, R.id.nameTextView) + " " + row(2, R.id.priceTextView));

		// Marked owned directly, so the tap selects the pack instead of buying it.
		ClockModel.packs.get(2).owned = true;
		tap("vegetables");
		// Selection is stored as one boolean per pack name: the tapped pack true, the default one
		// false.
		assertTrue(WallpaperRenderer.preferences.getBoolean("vegetables", false));
		assertFalse(WallpaperRenderer.preferences.getBoolean("default_pack", true));
		host.drawFrame();
		ClockFrameTest.assertShows("textures/packs/vegetables/clockface.jpg", ClockFace.sprite);
		ClockFrameTest.assertShows("textures/packs/vegetables/arrows.png", ClockModel.secondHand.arrowTexture);
	}

	@Test
	public void theFullVersionPackOpensTheDialogWhoseBuyBillsUnpaidAndOpensTheStore() {
		tap("tropic");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main thread before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", WallpaperRenderer.pendingSku);
		assertFalse(WallpaperRenderer.billingActive);
		assertFalse(WallpaperRenderer.isFullVersion);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.vegetarianclockswallpaper", started().getDataString());
	}

	@Test
	public void aPackSoldSinglyStartsAPurchaseThatEndsUnpaid() {
		tap("vegetables");

		// The stub's launchPurchaseFlow result as printed by BillingResult.toString: its message,
		// then the code -1005 in parentheses.
		assertEquals("Error purchasing: BillingResult: No store to buy vegetables from (-1005)", ShadowToast.getTextOfLatestToast());
		assertEquals("", WallpaperRenderer.pendingSku);
		assertFalse(WallpaperRenderer.billingActive);
		assertFalse(ClockModel.packs.get(2).owned);
		assertFalse(WallpaperRenderer.preferences.getBoolean("has_vegetables", false));
		// The failed purchase leaves the first pack selected.
		assertEquals(0, ClockModel.getSelectedPack());
	}

	@Test
	public void ownershipComesFromTheStoreAtBillingSetup() {
		WallpaperRenderer.isFullVersion = true;
		ClockModel.loadPacks(WallpaperRenderer.preferences);
		tap("vegetables");

		// The flag that was set true above is cleared, because the stub's inventory owns nothing.
		assertFalse(WallpaperRenderer.isFullVersion);
		assertFalse(WallpaperRenderer.preferences.getBoolean(WallpaperRenderer.updateIntervalPrefKey, true));
		assertFalse(ClockModel.packs.get(1).owned);
	}
}
