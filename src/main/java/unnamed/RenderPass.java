package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The shader programs of the scene, read from an assets folder that holds NAME.vert and NAME.frag
 * for each program.
 */
public class RenderPass {
	private final Context context;
	private final Map<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();

	public RenderPass(Context context) {
		this.context = context;
	}

	public void loadEffects(String folder) {
		try {
			for (String file : context.getAssets().list(folder)) {
				if (file.endsWith(".vert")) {
					String name = file.substring(0, file.length() - ".vert".length());
					programs.put(name, new ShaderProgram(read(folder + "/" + file), read(folder + "/" + name + ".frag")));
				}
			}
		} catch (IOException e) {
			Log.e("RenderPass", "shaders in " + folder, e);
		}
	}

	private String read(String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public ShaderProgram getProgram(String name) {
		return programs.get(name);
	}

	/** Builds every program again, as a new GL context needs. */
	public void execute() {
		for (ShaderProgram program : programs.values())
			program.compile();
	}
}
