package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the in-app billing helper of the app store. There is no store here: setup
 * succeeds, the inventory owns nothing and every purchase flow ends unpaid.
 */
public class BillingHelper {
	/** The result code of a purchase that did not complete. */
	public static final int RESULT_NOT_PURCHASED = -1005;

	public interface SetupListener {
		void onSetupFinished(BillingResult result);
	}

	public interface InventoryListener {
		void onInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface PurchaseListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public BillingHelper(Context context, String publicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(SetupListener listener) {
		listener.onSetupFinished(new BillingResult(0, "Setup successful"));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, InventoryListener listener) {
		listener.onInventoryFinished(new BillingResult(0, "Inventory refreshed"), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener,
			String extraData) {
		listener.onPurchaseFinished(new BillingResult(RESULT_NOT_PURCHASED, "No store to buy " + sku + " from"), null);
	}

	/** No purchase screen is ever started, so no activity result is the store's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
