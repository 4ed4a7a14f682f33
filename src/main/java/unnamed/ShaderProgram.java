package unnamed;

import android.opengl.GLES20;
import android.util.Log;

/**
 * A GLES20 program compiled and linked from a vertex and a fragment shader source.
 */
public class ShaderProgram {
	private static final String TAG = "ShaderProgram";
	/** The texture unit every renderable samples from. */
	public static int textureUnit = 0;

	final String vertexSource, fragmentSource;
	private int programId;

	public ShaderProgram(String vertexSource, String fragmentSource) {
		this.vertexSource = vertexSource;
		this.fragmentSource = fragmentSource;
		compile();
	}

	/** Builds the program from its sources; after a lost GL context the old id is gone, so this builds anew. */
	public void compile() {
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		programId = GLES20.glCreateProgram();
		GLES20.glAttachShader(programId, vertexShader);
		GLES20.glAttachShader(programId, fragmentShader);
		GLES20.glLinkProgram(programId);
	}

	private static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	/** The location of an attribute; type is the GLSL type the caller expects, named when it is missing. */
	public int attribute(String type, String name) {
		int location = GLES20.glGetAttribLocation(programId, name);
		if (location < 0)
			Log.w(TAG, "no attribute " + type + " " + name);
		return location;
	}

	public int uniform(String type, String name) {
		int location = GLES20.glGetUniformLocation(programId, name);
		if (location < 0)
			Log.w(TAG, "no uniform " + type + " " + name);
		return location;
	}

	public void use() {
		GLES20.glUseProgram(programId);
	}

	public Uniform uniformAt(int location) {
		return new Uniform(location);
	}

	/** Sets one uniform of the program in use. */
	public static class Uniform {
		private final int location;

		Uniform(int location) {
			this.location = location;
		}

		public void setSampler(int unit) {
			GLES20.glUniform1i(location, unit);
		}

		public void setMatrix(float[] matrix) {
			GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
		}

		public void setFloat(float value) {
			GLES20.glUniform1f(location, value);
		}

		public void setVec2(float x, float y) {
			GLES20.glUniform2f(location, x, y);
		}
	}
}
