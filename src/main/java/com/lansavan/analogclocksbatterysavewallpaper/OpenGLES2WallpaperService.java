/*
 * OpenGL ES 2 live wallpaper service whose engine connects Android wallpaper callbacks to a shared
 * WallpaperRenderer. Each engine builds a renderer and texture manager, draws only on request, and
 * keeps a redraw loop running on a main-thread Handler through scheduleRedraw. Visibility, surface
 * and offset callbacks turn WallpaperRenderer.drawingEnabled on or off and restart or stop that
 * loop. Touches and launcher offsets update the renderer's static touch fields and the engine's
 * xOffset, while accelerometer readings taken while visible set a shake strength. A quick double
 * tap opens LiveWallpaperSettings when quick settings is enabled.
 */
package com.lansavan.analogclocksbatterysavewallpaper;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import unnamed.DialogHelper;
import unnamed.TextureManager;
import unnamed.WallpaperRenderer;

/**
 * Service base class; onCreateEngine creates a new WallpaperEngine for each engine request.
 */
public class OpenGLES2WallpaperService
    extends GLWallpaperService
{
  /**
   * Set to the application context each time an engine is created.
   */
  public static Context appContext;
  /**
   * Set to true in onDestroy. The renderer clears it when it reloads its textures or gets a new
   * surface size.
   */
  public static boolean destroyed;
  public static DialogHelper log;
  
  static
  {
    destroyed = false;
    log = null;
  }
  
  /**
   * Created on the thread that builds the service, and used to post drawRunnable with a delay.
   */
  private final Handler handler = new Handler();
  
  /**
   * The service-level log is replaced each time a service instance is built.
   */
  public OpenGLES2WallpaperService()
  {
    log = new DialogHelper("OpenGLES2WallpaperService");
    log.showToastIf("OpenGLES2WallpaperService()", false);
  }
  
  public void onCreate()
  {
    super.onCreate();
    log.showToastIf("OpenGLES2WallpaperService(): onCreate()", false);
  }
  
  public void onDestroy()
  {
    log.showToastIf("OpenGLES2WallpaperService(): onDestroy()", false);
    destroyed = true;
    super.onDestroy();
  }
  
  /**
   * The application context is stored before the engine is created.
   */
  public WallpaperService.Engine onCreateEngine()
  {
    appContext = getApplicationContext();
    log.showToastIf("OpenGLES2WallpaperService(): onCreateEngine()", false);
    return new WallpaperEngine();
  }
  
  /**
   * Engine state is shared through WallpaperRenderer's static fields, which makes it visible to
   * the settings activity.
   */
  class WallpaperEngine
    extends GLWallpaperService.GLEngine
  {
    /**
     * Each run draws at most once and posts itself again through scheduleRedraw.
     */
    private final Runnable drawRunnable = new Runnable()
    {
      public void run()
      {
        scheduleRedraw();
      }
    };
    public DialogHelper log = null;
    public float xOffset = 0.0F;
    public float touchStartOffset = 0.0F;
    /**
     * Maximum distance in pixels between two taps for them to count as a double tap; the
     * constructor replaces this default.
     */
    private float tapSlop = 10.0F;
    /**
     * Becomes true once the launcher reports a real scroll offset, and no shown code resets it.
     */
    private boolean offsetScrolled = false;
    /**
     * Time of the last ACTION_UP, in SystemClock.uptimeMillis.
     */
    public long lastTapTime = 0L;
    
    /**
     * -10000 means no reading yet, so the first sample after becoming visible cannot count as a
     * shake.
     */
    float lastAccel = -10000.0F;
    float previousAccel = 0.0F;
    public boolean shakeDetected = false;
    private final SensorEventListener sensorListener = new SensorEventListener()
    {
      public void onAccuracyChanged(Sensor sensor, int accuracy)
      {
      }
      
      // The acceleration magnitude is the vector length of the three axes; a device at rest reads
      // about 9.8.
      public void onSensorChanged(SensorEvent sensorEvent)
      {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
          float x = sensorEvent.values[0];
          float y = sensorEvent.values[1];
          float z = sensorEvent.values[2];
          previousAccel = lastAccel;
          lastAccel = ((float)Math.sqrt(x * x + y * y + z * z));
          // A rise of more than 3 between two consecutive readings counts as a shake. For example,
          // 9.8 to 13.5 is 3.7, so shakeStrength becomes 0.0037.
          if ((previousAccel != -10000.0F) && (lastAccel - previousAccel > 3.0F))
          {
            WallpaperRenderer.shakeStrength = ((lastAccel - previousAccel) / 1000.0F);
            shakeDetected = true;
            WallpaperRenderer.drawingEnabled = true;
          }
        }
      }
    };
    public TextureManager textureManager;
    public WallpaperRenderer renderer;
    public SensorManager sensorManager;
    
    /**
     * Asks for an ES 2 context that is kept on pause, and renders only when a frame is requested.
     */
    public WallpaperEngine()
    {
      super();
      this.log = new DialogHelper("LansaVanEngine");
      this.log.showToastIf("LansaVanEngine()", false);
      setEGLContextClientVersion(2);
      setPreserveEGLContextOnPause(true);
      this.textureManager = TextureManager.create(new TextureManager.TextureRequest());
      this.renderer = new WallpaperRenderer(OpenGLES2WallpaperService.this.getApplicationContext());
      this.renderer.setBitmapLoader(this.textureManager);
      setRenderer(this.renderer);
      setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      setTouchEventsEnabled(true);
      // One tenth of the renderer's screen width; for example, 1080 px gives 108 px.
      this.tapSlop = (this.renderer.screenWidth / 10.0F);
      this.sensorManager = ((SensorManager)this.renderer.context.getSystemService(Context.SENSOR_SERVICE));
    }
    
    /**
     * The pending run is removed first, so only one redraw loop is ever queued. A frame is drawn
     * when drawing is enabled and either the scene time changed or redrawPending is set. The loop
     * is posted again even while drawing is disabled.
     */
    void scheduleRedraw()
    {
      OpenGLES2WallpaperService.this.handler.removeCallbacks(this.drawRunnable);
      if (WallpaperRenderer.drawingEnabled)
      {
        if (WallpaperRenderer.scene.updateTime()) {
          drawFrame();
        } else if (WallpaperRenderer.redrawPending) {
          WallpaperRenderer.redrawPending = false;
          drawFrame();
        }
      }
      // For example, a frameDelay of 33 ms gives about 30 runs per second, and 0 falls back to 60
      // ms.
      if (WallpaperRenderer.frameDelay != 0L) {
        OpenGLES2WallpaperService.this.handler.postDelayed(this.drawRunnable, WallpaperRenderer.frameDelay);
      } else {
        OpenGLES2WallpaperService.this.handler.postDelayed(this.drawRunnable, 60L);
      }
    }
    
    /**
     * Removing the callback stops the redraw loop after the engine is gone.
     */
    public void onDestroy()
    {
      this.log.showToastIf("onDestroy()", false);
      super.onDestroy();
      OpenGLES2WallpaperService.this.handler.removeCallbacks(this.drawRunnable);
    }
    
    /**
     * Marks the renderer ready and lets the next scheduled run draw.
     */
    public void onSurfaceCreated(SurfaceHolder holder)
    {
      this.log.showToastIf("onSurfaceCreated()", false);
      super.onSurfaceCreated(holder);
      WallpaperRenderer.drawingEnabled = true;
      WallpaperRenderer.ready = true;
    }
    
    /**
     * A resized surface needs a new frame, so the loop is restarted with drawing enabled.
     */
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
      super.onSurfaceChanged(holder, format, width, height);
      WallpaperRenderer.drawingEnabled = true;
      scheduleRedraw();
    }
    
    /**
     * The redraw loop stops when the surface goes away.
     */
    public void onSurfaceDestroyed(SurfaceHolder holder)
    {
      super.onSurfaceDestroyed(holder);
      OpenGLES2WallpaperService.this.handler.removeCallbacks(this.drawRunnable);
    }
    
    public void onTouchEvent(MotionEvent event)
    {
      switch (event.getAction())
      {
      default: 
        break;
      // The double tap is measured from the last ACTION_UP and from the position recorded on that
      // release: under 200 ms apart and less than tapSlop away on each axis.
      case MotionEvent.ACTION_DOWN: 
        WallpaperRenderer.touchDown = true;
        // a quick second tap near the previous one opens the settings
        if ((this.renderer.quickSettings) && (SystemClock.uptimeMillis() - this.lastTapTime < 200L) && (Math.abs(event.getX() - WallpaperRenderer.positionX) < this.tapSlop) && (Math.abs(event.getY() - WallpaperRenderer.positionY) < this.tapSlop))
        {
          Intent intent = new Intent(OpenGLES2WallpaperService.this.getApplicationContext(), LiveWallpaperSettings.class);
          // A new task is required when starting an activity from a non-activity context.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          OpenGLES2WallpaperService.this.getApplicationContext().startActivity(intent);
        }
        // positionX and positionY hold the down point, which ACTION_MOVE uses as the drag origin.
        WallpaperRenderer.positionX = WallpaperRenderer.touchX = event.getX();
        WallpaperRenderer.positionY = WallpaperRenderer.touchY = event.getY();
        this.touchStartOffset = this.xOffset;
        break;
      // Unless the launcher reports real offsets, a drag offset snaps back to 0 on release.
      case MotionEvent.ACTION_UP: 
        WallpaperRenderer.touchDown = false;
        WallpaperRenderer.positionX = WallpaperRenderer.touchX = event.getX();
        WallpaperRenderer.positionY = WallpaperRenderer.touchY = event.getY();
        // xOffset goes back to 0 only while no real launcher offset has been seen.
        if (!this.offsetScrolled) {
          this.xOffset = 0.0F;
        }
        this.touchStartOffset = this.xOffset;
        // The release time starts the 200 ms double-tap window.
        this.lastTapTime = SystemClock.uptimeMillis();
        break;
      // The drag distance becomes a fraction of display width. For example, moving the finger
      // 270 px left on a 1080 px display gives 0.25.
      case MotionEvent.ACTION_MOVE: 
        // Once offsetScrolled is set, drags no longer move xOffset and the launcher's offsets take
        // over.
        if (!this.offsetScrolled)
        {
          float f = WallpaperRenderer.positionX - event.getX();
          this.xOffset = (f / this.renderer.context.getResources().getDisplayMetrics().widthPixels);
        }
        WallpaperRenderer.touchX = event.getX();
        WallpaperRenderer.touchY = event.getY();
      }
      super.onTouchEvent(event);
    }
    
    /**
     * An offset change while drawing is off turns drawing on and restarts the loop.
     */
    public void onOffsetsChanged(float offsetX, float offsetY, float offsetStepX, float offsetStepY, int pixelOffsetX, int pixelOffsetY)
    {
      if (!WallpaperRenderer.drawingEnabled)
      {
        WallpaperRenderer.drawingEnabled = true;
        scheduleRedraw();
      }
      // Any offset other than 0 or 0.5 marks real launcher scrolling, and xOffset then follows
      // offsetX from then on.
      if ((!this.offsetScrolled) && (offsetX != 0.0F) && (offsetX != 0.5F)) {
        this.offsetScrolled = true;
      }
      if (this.offsetScrolled)
      {
        this.xOffset = offsetX;
        WallpaperRenderer.drawingEnabled = true;
      }
      super.onOffsetsChanged(offsetX, offsetY, offsetStepX, offsetStepY, pixelOffsetX, pixelOffsetY);
    }
    
    /**
     * Drawing follows visibility; a hidden wallpaper stops both the sensor and the redraw loop.
     */
    public void onVisibilityChanged(boolean visible)
    {
      this.log.showToastIf("onVisibilityChanged()", false);
      WallpaperRenderer.drawingEnabled = visible;
      if (visible)
      {
        Sensor accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener is registered only while visible.
        this.sensorManager.registerListener(this.sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        scheduleRedraw();
      }
      else
      {
        this.sensorManager.unregisterListener(this.sensorListener);
        // The sentinel is restored, so a reading from before hiding is never compared with one
        // taken after.
        this.lastAccel = -10000.0F;
        OpenGLES2WallpaperService.this.handler.removeCallbacks(this.drawRunnable);
      }
      super.onVisibilityChanged(visible);
    }
  }
}
