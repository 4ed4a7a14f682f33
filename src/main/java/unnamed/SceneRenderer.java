/*
 * Adapts GLSurfaceView's renderer callbacks to three abstract scene hooks. Creation sets the grey
 * clear color and then calls createScene. A size change updates the GL viewport and Matrix before
 * resizeScene, and each frame calls drawScene.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class SceneRenderer implements GLSurfaceView.Renderer{

		public static Context context;
		float[] clearColor = {.2f,.2f,.2f,1};

		@Override
		public void onDrawFrame(GL10 gl) {
			drawScene(gl,0);			
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			GLES20.glViewport(0, 0, w, h);
			// The viewport is set before resizeScene, so the subclass runs with the new size
			// already applied.
			Matrix.setViewport(w, h);
			resizeScene(gl,w,h);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {	
		    GLES20.glClearColor(clearColor[0],clearColor[1],clearColor[2],clearColor[3]);
		    createScene(gl);
		}
				
		abstract void drawScene(GL10 gl, int fbId);
		abstract void resizeScene(GL10 gl, int w, int h);
		abstract void createScene(GL10 gl);
}
