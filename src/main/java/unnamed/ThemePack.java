package unnamed;

/**
 * Mutable record of one theme pack; loadPacks sets every field.
 */
public class ThemePack {
	public String packName;
	public String priceLabel = "$1.00";
	public boolean owned = false;
	public boolean selected = false;
}
