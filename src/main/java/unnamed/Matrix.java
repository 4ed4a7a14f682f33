package unnamed;

/**
 * A 4x4 projection. recompute() fits the clock's square space into the viewport without
 * stretching it; recomputeAlternate() stretches the background's space over the whole viewport.
 */
public class Matrix {
	private static int viewportWidth = 1, viewportHeight = 1;
	private final Values values = new Values();

	/** Row-major 4x4 values, starting as identity. */
	public static class Values {
		private final float[] m = new float[16];

		Values() {
			for (int i = 0; i < 4; i++)
				m[i * 5] = 1f;
		}

		public void set(int row, int col, float value) {
			m[row * 4 + col] = value;
		}

		public float get(int row, int col) {
			return m[row * 4 + col];
		}
	}

	public Values values() {
		return values;
	}

	public static void setViewport(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
	}

	/** The shorter side spans -1..1; the longer one is scaled down by the aspect ratio. */
	public void recompute() {
		float aspect = (float) viewportWidth / (float) viewportHeight;
		if (aspect < 1f) {
			values.set(0, 0, 1f);
			values.set(1, 1, aspect);
		} else {
			values.set(0, 0, 1f / aspect);
			values.set(1, 1, 1f);
		}
	}

	public void recomputeAlternate() {
		values.set(0, 0, 1f);
		values.set(1, 1, 1f);
	}
}
