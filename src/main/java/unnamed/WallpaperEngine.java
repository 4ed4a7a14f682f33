/*
 * Creates the time helper, two cameras, the background and the clock model, all kept in static
 * fields so a later instance replaces them. updateTime moves the current time into the clock model
 * and reports whether anything shown changed. drawFrame renders the background with the right
 * camera and then the clock with the left one. loadResources and rebuildMatrices prepare textures
 * and projections for those cameras.
 */
package unnamed;

public class WallpaperEngine {
	public static Camera sceneLeft;
	public static Camera sceneRight;

	public static TimeHelper clock;
	private static long lastSeconds;
	static Background background = null;
	public static ClockModel clockModel = null;

	static Matrix leftMatrix = null;
	static Matrix rightMatrix = null;

	public WallpaperEngine() {
		clock = new TimeHelper();

		sceneLeft = new Camera();
		sceneRight = new Camera();

		leftMatrix = new Matrix();
		leftMatrix.values().set(2, 2, -1f);
		sceneLeft.setProjection(leftMatrix);

		rightMatrix = new Matrix();
		rightMatrix.values().set(2, 2, -1f);
		sceneRight.setProjection(rightMatrix);

		background = new Background();
		// Must run after Background is created, because it flags that sprite for reload.
		if (WallpaperRenderer.reloadPending) {
			Background.sprite.needsReload = true;
		}
		clockModel = new ClockModel();

	}

	public void render(RenderPass drawPass) {
		drawPass.execute();
	}

	/*
	 * returns true if second, minute or hour changed
	 */
	public boolean updateTime() {
		lastSeconds = TimeHelper.getNowMillis() / 1000;

		TimeHelper.updateNow();
		int newHour = clock.getHour();
		boolean changed = newHour != clockModel.hours;
		if (changed) {
			clockModel.hours = newHour;
		}

		int newMinute = clock.getMinute();
		if (newMinute != clockModel.minutes) {
			clockModel.minutes = newMinute;
			changed = true;
		}
		if (ClockModel.showSecondHand) {
			int newSecond = clock.getSecond();
			if (newSecond != clockModel.seconds) {
				clockModel.seconds = newSecond;
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * The background is positioned with the right camera and the clock with the left.
	 */
	public void drawFrame() {
		background.updateMatrices();
		background.render(sceneRight);

		clockModel.draw(sceneLeft);
	}

	/**
	 * Each matrix is recomputed in place, the right one with its own alternate method, then set on
	 * its camera again.
	 */
	public void rebuildMatrices() {
		leftMatrix.recompute();
		sceneLeft.setProjection(leftMatrix);

		rightMatrix.recomputeAlternate();
		sceneRight.setProjection(rightMatrix);
	}

	/**
	 * Background first, then the clock face and hands.
	 */
	public void loadResources() {
		background.load();
		background.upload();
		clockModel.loadResources();
	}
}
