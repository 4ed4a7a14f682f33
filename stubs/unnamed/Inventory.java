package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's inventory: the purchases owned and the details of the items on sale.
 * The stand-in store fills in neither.
 */
public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}
}
