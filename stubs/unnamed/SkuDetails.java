package unnamed;

/**
 * Stand-in for the store's details of an item on sale. The stand-in store has none to give.
 */
public interface SkuDetails {
	String getPrice();

	String getTitle();
}
