package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures for textures, from the app's assets or, for a path that starts with "/", from a
 * file, no larger than the maximum texture size on either side.
 */
public class TextureLoader {
	static int maxSize = 1024;
	private final Context context;

	public TextureLoader(Context context, int maxSize) {
		this.context = context;
		TextureLoader.maxSize = maxSize;
	}

	/** Makes this loader the one that decodes the bitmaps of texture requests. */
	public void load(TextureManager.TextureRequest request) {
		TextureManager.loader = this;
	}

	Bitmap decode(String path) {
		return decode(context, path, 0f);
	}

	/** Returns null when the picture can't be read; a scale between 0 and 1 shrinks it. */
	static Bitmap decode(Context context, String path, float scale) {
		Bitmap bitmap = null;
		try {
			if (path.startsWith("/")) {
				bitmap = BitmapFactory.decodeFile(path);
			} else {
				InputStream in = context.getAssets().open(path);
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			Log.w("TextureLoader", "can't read " + path, e);
		}
		if (bitmap == null)
			return null;
		float factor = scale > 0f && scale < 1f ? scale : 1f;
		factor = Math.min(factor, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (factor < 1f)
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor),
					Math.round(bitmap.getHeight() * factor), true);
		return bitmap;
	}
}
