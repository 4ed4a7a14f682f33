package unnamed;

import android.graphics.Bitmap;

/**
 * Turns picture paths into bitmaps for a texture request, through the loader that init sets up.
 */
public class TextureManager {
	static TextureLoader loader = null;

	/** The options of one texture load; the app asks for the defaults. */
	public static class TextureRequest {
	}

	/** Every request takes the defaults, so one manager serves any of them. */
	public static TextureManager create(TextureRequest request) {
		return new TextureManager();
	}

	public static TextureManager forRequest(TextureRequest request) {
		return create(request);
	}

	/** Returns null before a loader is set up or when the picture can't be read. */
	public BitmapResult loadBitmap(String path) {
		Bitmap bitmap = loader == null ? null : loader.decode(path);
		return bitmap == null ? null : new BitmapResult(new Texture(bitmap));
	}
}
