package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A texture: its picture as a bitmap (image) and as the pixels handed to GL (data), and the GL
 * texture id once uploaded. Loading runs on the GL thread.
 */
public class Sprite {
	/** Width over height of the last picture loaded from a file. */
	public static float aspectRatio = 1f;

	public Bitmap image = null;
	public ByteBuffer data = null;
	/** Set when the picture must be sent to GL again at the next bind. */
	public boolean needsReload = false;
	private boolean repeat = false;
	private boolean mipmaps = false;
	private int textureId = -1;

	public int getTextureId() {
		return textureId;
	}

	/**
	 * Takes a picture and uploads it. repeat tiles the texture instead of clamping its edges;
	 * mipmaps keeps the texture smooth when it is drawn much smaller than its picture.
	 */
	public void setBitmap(Bitmap bitmap, boolean repeat, boolean mipmaps) {
		if (bitmap == null)
			return;
		image = bitmap;
		data = ByteBuffer.allocateDirect(image.getByteCount()).order(ByteOrder.nativeOrder());
		image.copyPixelsToBuffer(data);
		data.position(0);
		this.repeat = repeat;
		this.mipmaps = mipmaps;
		upload();
	}

	/** Reads a picture from the app's assets, scaled by scale when it lies between 0 and 1. */
	public void loadTexture(Context context, String assetPath, float scale, boolean repeat, boolean mipmaps) {
		setBitmap(TextureLoader.decode(context, assetPath, scale), repeat, mipmaps);
	}

	public void loadAsset(Context context, String assetPath, float scale, boolean repeat, boolean mipmaps) {
		loadTexture(context, assetPath, scale, repeat, mipmaps);
	}

	/** Reads a picture from a file, such as the user's own background, and records its aspect ratio. */
	public void load(String filePath, float scale, boolean repeat) {
		Bitmap bitmap = TextureLoader.decode(null, filePath, scale);
		if (bitmap != null) {
			aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
			setBitmap(bitmap, repeat, false);
		}
	}

	/** Sets whether the picture is sent to GL again at the next bind, and how its edges wrap. */
	public void setState(Boolean needsReload, boolean repeat) {
		this.needsReload = needsReload;
		this.repeat = repeat;
	}

	public void reload(Boolean needsReload, boolean repeat) {
		setState(needsReload, repeat);
	}

	/** A sprite keeps its texture id, also in a new GL context, so that reloads leak no texture. */
	private void upload() {
		if (textureId < 0) {
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			textureId = ids[0];
		}
		send();
	}

	private void send() {
		int wrap = repeat ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE;
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				mipmaps ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, image.getWidth(), image.getHeight(), 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
		if (mipmaps)
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		needsReload = false;
	}

	public void bind(int id, int unit) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
		if (needsReload && data != null)
			send();
	}
}
