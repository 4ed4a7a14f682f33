package com.lansavan.analogclocksbatterysavewallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines draw with OpenGL: each GLEngine runs a GLSurfaceView's GL
 * thread on the engine's own surface.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends WallpaperService.Engine {

		/**
		 * A GLSurfaceView that draws on the wallpaper's surface instead of a window's: its
		 * constructor registers it as a callback of that surface, so it hears of the surface's
		 * creation, changes and end from the engine.
		 */
		class WallpaperSurfaceView extends GLSurfaceView {
			WallpaperSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			void destroy() {
				super.onDetachedFromWindow();
			}
		}

		private final WallpaperSurfaceView surfaceView = new WallpaperSurfaceView(GLWallpaperService.this);

		public void setEGLContextClientVersion(int version) {
			surfaceView.setEGLContextClientVersion(version);
		}

		public void setPreserveEGLContextOnPause(boolean preserve) {
			surfaceView.setPreserveEGLContextOnPause(preserve);
		}

		public void setRenderer(GLSurfaceView.Renderer renderer) {
			surfaceView.setRenderer(renderer);
		}

		public void setRenderMode(int renderMode) {
			surfaceView.setRenderMode(renderMode);
		}

		/** Asks the GL thread for one frame. */
		public void drawFrame() {
			surfaceView.requestRender();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible)
				surfaceView.onResume();
			else
				surfaceView.onPause();
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			surfaceView.destroy();
		}
	}
}
