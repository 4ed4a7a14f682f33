package com.lansavan.analogclocksbatterysavewallpaper;

import android.service.wallpaper.WallpaperService;

import org.robolectric.Robolectric;

import unnamed.WallpaperRenderer;

/**
 * Plays Android's part for the wallpaper: the system starts the service and asks it for an
 * engine, and the GL thread calls the engine's renderer.
 */
public class WallpaperHost {
	public final LansaVanWallpaperService service = Robolectric.setupService(LansaVanWallpaperService.class);
	public final WallpaperService.Engine engine = service.onCreateEngine();
	public final WallpaperRenderer renderer = ((OpenGLES2WallpaperService.WallpaperEngine) engine).renderer;

	/** Shows the wallpaper and gives its renderer a surface of the given size. */
	public WallpaperHost show(int width, int height) {
		engine.onVisibilityChanged(true);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		return this;
	}

	public void drawFrame() {
		renderer.onDrawFrame(null);
	}
}
