package unnamed;

/**
 * Holds the projection-view matrix that every draw sends to its shader, in GL's column order.
 */
public class Camera {
	public final float[] projectionView = new float[16];

	public Camera() {
		android.opengl.Matrix.setIdentityM(projectionView, 0);
	}

	public void setProjection(Matrix matrix) {
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				projectionView[col * 4 + row] = matrix.values().get(row, col);
	}
}
