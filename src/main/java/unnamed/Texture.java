package unnamed;

import android.graphics.Bitmap;

/**
 * A decoded picture on its way to a sprite.
 */
public class Texture {
	/** Told about texture loads; the renderer's listener needs no calls. */
	public interface TextureListener {
	}

	private final Bitmap bitmap;

	public Texture(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
