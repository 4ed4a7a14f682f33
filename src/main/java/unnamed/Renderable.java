package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured quad: size, position and depth place it, the texture region picks the part of its
 * sprite it shows, and draw() sets the shader's uniforms before render() draws it.
 */
public abstract class Renderable {
	/** Floats per vertex: x, y, z, then u, v. */
	static final int VERTEX_SIZE = 5;
	/** Depth is stored in the vertices in hundredths, so depths up to 100 stay inside clip space. */
	static final float DEPTH_RANGE = 100f;

	protected int positionAttrib = -1;
	protected int texCoordAttrib = -1;
	protected int projectionViewUniform = -1;
	protected int rotationUniform = -1;
	protected int textureUniform = -1;
	protected int positionUniform = -1;
	/** Rotation about the position, in radians. */
	public float rotation = 0f;
	public float positionX = 0f;
	public float positionY = 0f;

	float width = 2f, height = 2f;
	float depth = 0f;
	float scaleFactor = 1f;
	float textureOffsetU = 0f, textureOffsetV = 0f;
	float textureScaleU = 1f, textureScaleV = 1f;

	/** Four vertices of a triangle strip: top left, bottom left, top right, bottom right. */
	final float[] vertices = new float[4 * VERTEX_SIZE];
	private FloatBuffer vertexBuffer;
	private boolean dirty = true;

	public Renderable() {
		rebuild();
	}

	public void setDepth(float depth) {
		this.depth = depth;
		dirty = true;
	}

	/** The scale of the unit quad: its width and height. */
	public void setScale(float x, float y) {
		setSize(x, y);
	}

	public void setScaleFactor(float factor) {
		scaleFactor = factor;
		dirty = true;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		dirty = true;
	}

	public void setPosition(float x, float y) {
		positionX = x;
		positionY = y;
		dirty = true;
	}

	public void setTextureScale(float u, float v) {
		textureScaleU = u;
		textureScaleV = v;
		dirty = true;
	}

	public void setTextureOffset(float u, float v) {
		textureOffsetU = u;
		textureOffsetV = v;
		dirty = true;
	}

	/**
	 * Computes the vertex data from size, position, depth and texture region. It touches no GL
	 * state, so the settings screen may call it from the UI thread.
	 */
	public void rebuild() {
		float halfW = width * scaleFactor / 2f, halfH = height * scaleFactor / 2f;
		float z = depth / DEPTH_RANGE;
		float u0 = textureOffsetU, u1 = textureOffsetU + textureScaleU;
		float v0 = textureOffsetV, v1 = textureOffsetV + textureScaleV;
		float[] quad = {
				positionX - halfW, positionY + halfH, z, u0, v0,
				positionX - halfW, positionY - halfH, z, u0, v1,
				positionX + halfW, positionY + halfH, z, u1, v0,
				positionX + halfW, positionY - halfH, z, u1, v1 };
		synchronized (vertices) {
			System.arraycopy(quad, 0, vertices, 0, quad.length);
			dirty = true;
		}
	}

	/** Runs once a frame on the GL thread: a quad changed since its last upload is built and uploaded again. */
	public void updateMatrices() {
		if (dirty) {
			rebuild();
			upload();
		}
	}

	/** Copies the vertex data into the native buffer that GL reads when drawing. */
	public void upload() {
		synchronized (vertices) {
			if (vertexBuffer == null)
				vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertexBuffer.clear();
			vertexBuffer.put(vertices).position(0);
			dirty = false;
		}
	}

	public void render(Camera camera) {
		draw(camera);
		int stride = VERTEX_SIZE * 4;
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, stride, vertexBuffer);
		GLES20.glEnableVertexAttribArray(positionAttrib);
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, stride, vertexBuffer);
		GLES20.glEnableVertexAttribArray(texCoordAttrib);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/** Selects the shader and sets its uniforms for this quad. */
	public abstract void draw(Camera camera);
}
