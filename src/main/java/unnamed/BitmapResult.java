package unnamed;

/**
 * The outcome of TextureManager.loadBitmap.
 */
public class BitmapResult {
	public final Texture texture;

	public BitmapResult(Texture texture) {
		this.texture = texture;
	}
}
