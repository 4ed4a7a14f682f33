package unnamed;

/**
 * Stand-in for the store's details of an item on sale.
 */
public class SkuDetails {
	private final String title, price;

	public SkuDetails(String title, String price) {
		this.title = title;
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}
}
