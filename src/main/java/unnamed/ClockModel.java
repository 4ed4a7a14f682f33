/*
 * Holds the clock's shared static settings, the theme pack list with its selection, and the face
 * and three hand renderers. The constructor creates the renderers, makes all hands share one
 * arrows sprite and sizes them; loadResources then loads and uploads them, and draw turns the
 * hours, minutes and seconds fields into hand angles. For packs, selectDefaultPack must run before
 * loadPacks, and both must run before the texture path getters, which index packs by the selected
 * pack.
 */
package unnamed;

import java.util.Vector;

public class ClockModel {
	public static float handScale; 
	public static float transparency;
	public static boolean invertArrows = false;
	public static boolean showSecondHand; 
	public static Vector<ThemePack> packs = null;
	private static String[] packNames = null;
	private static int packCount = 1;
	/**
	 * Index into packNames and packs.
	 */
	private static int selectedPack = 0;

	/**
	 * A pack whose stored preference is true wins over default_pack; if neither is found, the
	 * previous index (initially 0) stays.
	 */
	public static void selectDefaultPack(String[] packNames) {
		ClockModel.packNames = packNames;
		packCount = packNames.length;
		
		for (int i = 0; i < packCount; i++) {
			if (packNames[i].equals("default_pack")) {
				selectedPack = i;
				break;
			}
		}
		
		//select the saved one
		for (int i = 0; i < packCount; i++) {
			if (WallpaperRenderer.preferences.getBoolean(packNames[i], false)) {
				selectedPack = i;
				break;
			}
		}
	}
	//select pack by index
	public static void setSelectedPack(int n) {
		 ThemePack p; 
		 selectedPack = n; 
		 int size = packs.size();
		 for (int i = 0; i < size; i++){
			p = packs.get(i);
			if (i == selectedPack){
				p.selected = true;			
			} else {
				p.selected = false;
			}
			WallpaperRenderer.preferences.putBoolean(p.packName, p.selected);
		 }
	}
	public static final int getSelectedPack(){
		return selectedPack;
	}
	
	/**
	 * For a pack named default_pack this gives textures/packs/default_pack/arrows.png.
	 */
	public static String getArrowsPath(){
		return "textures/packs/" + packs.get(selectedPack).packName + "/arrows.png";
	}
	public static String getClockfacePath(){
		return "textures/packs/" + packs.get(selectedPack).packName + "/clockface.jpg";
	}
	
	public static void loadPackTextures() {
		clockFace.sprite.loadTexture(SceneRenderer.context, getClockfacePath(), 0f, false, false);		
		secondHand.arrowTexture.loadTexture(SceneRenderer.context, getArrowsPath(), 0f, false, true);
	}

	/**
	 * Reloads both pack textures if either sprite is missing, has a negative texture id or has no
	 * data; otherwise it only clears their state flags.
	 */
	public static void refreshTextures() {
		if ( secondHand.arrowTexture == null 
				|| clockFace.sprite == null 
				|| secondHand.arrowTexture.getTextureId() < 0 
				|| clockFace.sprite.getTextureId() < 0
				|| secondHand.arrowTexture.data == null 
				|| clockFace.sprite.data == null
				 ) {
			
			loadPackTextures();
		} else {
			clearTextureFlags();
		}
	}

	// free packs are always owned, full packs follow the full version, others the stored purchase flag
	public static void loadPacks(SettingsStore settingsStore) {
		// Rebuilt from packNames on every call; a pack matching neither list reads ownership from
		// has_<name> and selection from <name> in settingsStore.
		packs = new Vector<ThemePack>();
		for (int i = 0; i < packNames.length; i++) {
			boolean isSelected = (i == getSelectedPack());
			ThemePack p = new ThemePack();
			p.packName = packNames[i];
			boolean found = false;
			for (String name : Config.defaultPacks) {
				if (p.packName.equals(name)) {
					p.selected = isSelected;
					p.owned = true;
					p.priceLabel = "free";
					packs.add(p);
					found = true;
					break;
				}
			}
			if (!found) {
				for (String name : Config.themes) {
					if (p.packName.equals(name)) {
						p.owned = WallpaperRenderer.isFullVersion;
						p.priceLabel = "full";
						p.selected = WallpaperRenderer.preferences.getBoolean(p.packName, isSelected);
						packs.add(p);
						found = true;
						break;
					}
				}
				if (!found) {
					p.owned = settingsStore.getBoolean("has_" + p.packName, false);
					p.selected = settingsStore.getBoolean(p.packName, isSelected);
					packs.add(p);
				}
			}
		}
	}

	/**
	 * Overwrites the static renderers, so a new instance replaces those of any earlier one.
	 */
	public ClockModel() {
		clockFace = new ClockFace();
		secondHand = new ArrowRenderer();
		minuteHand = new ArrowSmall();
		hourHand = new ArrowLarge();
		
		secondHand.arrowTexture = new Sprite();
		
		// Placed after the arrows Sprite is created, because it flags that sprite for reload.
		if (WallpaperRenderer.reloadPending) {
			clockFace.sprite.needsReload = true;
			secondHand.arrowTexture.needsReload = true;
		}
		// all hands share the arrows texture
		minuteHand.sprite = secondHand.arrowTexture;
		hourHand.sprite = secondHand.arrowTexture;
		

		ClockModel.setTransparency(0f);
		ClockModel.setInvertArrows(false);
		ClockModel.setShowSecondHand(true);
		
		ClockModel.setHandScale(0.85f);

		ClockModel.setOffset(0f, 0f);

		// Uses the scale and offset just set: with scale 0.85 a hand becomes 340/1024*0.85 ≈ 0.282
		// wide and 0.85 tall.
		ClockModel.resizeHands();
	}

	public static void setHandScale(float handScale) {
		ClockModel.handScale = handScale;
	}

	public static void setTransparency(float transparency) {
		ClockModel.transparency = transparency;
	}

	public static void setInvertArrows(boolean invertArrows) {
		ClockModel.invertArrows = invertArrows;
	}

	public static void setShowSecondHand(boolean showSecondHand) {
		ClockModel.showSecondHand = showSecondHand;
	}

	public static float offsetX = 0f;
	public static float offsetY = 0f;

	public static void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * Every part shares the same position, and the hands take their width from their atlas region
	 * times handScale.
	 */
	public static void resizeHands() {
		clockFace.setScale(handScale, handScale);
		clockFace.setSize(handScale, handScale);
		clockFace.setPosition(offsetX, offsetY);
		clockFace.rebuild();

		secondHand.setSize(AdManager.secondHandSize / 1024.0F * handScale, handScale * 1f);
		secondHand.setPosition(offsetX, offsetY);
		secondHand.rebuild();
		
		minuteHand.setSize(AdManager.minuteHandSize / 1024.0F * handScale, handScale * 1f);
		minuteHand.setPosition(offsetX, offsetY);
		minuteHand.rebuild();

		hourHand.setSize(AdManager.hourHandSize / 1024.0F * handScale, handScale * 1f);
		hourHand.setPosition(offsetX, offsetY);
		hourHand.rebuild();
	}

	public static ClockFace clockFace = null;
	public static ArrowRenderer secondHand = null;
	static ArrowSmall minuteHand = null;
	static ArrowLarge hourHand = null;
	/**
	 * Written by WallpaperEngine.updateTime; hours runs 0 to 23.
	 */
	public int hours = 0;
	public int minutes = 0;
	public int seconds = 0;

	public void draw(Camera scene) {
		// At 3:30 the hour hand gets -(3.5)*2π/12 ≈ -0.916 rad; 15:30 differs only by a full turn.
		// Minutes and seconds add fractions, so these hands move between steps.
		hourHand.rotation = (float) (-(hours + minutes / 60.0) * 2.0 * Math.PI / 12.0);
		minuteHand.rotation = (float) (-(minutes + seconds / 60.0) * 2.0 * Math.PI / 60.0);

		clockFace.updateMatrices();
		clockFace.render(scene);
		hourHand.updateMatrices();
		hourHand.render(scene);
		minuteHand.updateMatrices();
		minuteHand.render(scene);
		
		if (showSecondHand) {
			// The second hand advances in whole-second steps with no fraction.
			secondHand.rotation = (float) (-seconds * 2.0 * Math.PI / 60);
			secondHand.updateMatrices();
			secondHand.render(scene);
		}

	}

	/**
	 * The second hand only loads its shader before uploading, while the other parts call load.
	 */
	public void loadResources() {
		clockFace.load();
		clockFace.upload();
		
		secondHand.loadShader();
		secondHand.upload();
		
		minuteHand.load();
		minuteHand.upload();

		hourHand.load();
		hourHand.upload();
	}

	/**
	 * Called by refreshTextures when both textures are already present.
	 */
	public static void clearTextureFlags() {
		clockFace.sprite.setState(false, false);			
		secondHand.arrowTexture.setState(false, false);
		
	}
}
