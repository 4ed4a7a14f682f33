/*
 * Drives a clock live wallpaper on an OpenGL ES 2 surface and holds the app-wide static state and
 * helper actions that its settings screens use. The constructor's init reads preference keys from
 * resources and restores clock, background and performance settings from Preferences before any
 * surface exists. The base renderer then calls createScene, resizeScene and drawScene. createScene
 * sets ready, and drawScene does nothing until then; after that it reloads textures when flags
 * such as restartPending, backgroundReloadPending or the service's destroyed flag have been set
 * elsewhere. Static helpers open store, share, feedback, rating and full-version screens, and
 * setupBilling runs an asynchronous chain of setup, inventory query and optional purchase whose
 * branches close with finishBilling.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansavan.analogclocksbatterysavewallpaper.LiveWallpaperSettings;
import com.lansavan.analogclocksbatterysavewallpaper.OpenGLES2WallpaperService;
import com.lansavan.vegetarianclockswallpaperlite.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

public class WallpaperRenderer extends SceneRenderer{
	/**
	 * Display size in pixels, taken from the display metrics once in init.
	 */
	public static float screenWidth, screenHeight;
	/**
	 * A value of -1 means no surface size has been recorded yet. Both init and createScene reset
	 * it, so the next resizeScene treats whatever size arrives as new.
	 */
	public static int surfaceWidth, surfaceHeight;
	/**
	 * Milliseconds per frame, derived from fps at the end of init.
	 */
	public static long frameDelay;
	/**
	 * Refresh rate of the default display in frames per second, read in init.
	 */
	public static float refreshRate;
	private TextureManager bitmapLoader;
	private static Texture.TextureListener textureCallback;
	/**
	 * Engine that draws each frame, created in init and rebuilt nowhere else in this class.
	 */
	public static WallpaperEngine scene;
	public static GL10 gl;
	/**
	 * elapsedSeconds is whole seconds of uptime reduced by timeModulus. It is stamped in init and
	 * again whenever the rate dialog opens.
	 */
	public static long elapsedSeconds, timeBase;
	/**
	 * These keys are resource strings filled by loadPreferenceKeys. Every preference read and
	 * write below uses one of them, so they must be loaded first.
	 */
	public static String 
	ratedPrefKey, versionPrefKey, aboutPrefKey,
	clocksSizePrefKey,
	transparencyPrefKey,
	invertFacePrefKey,
	timeZonePrefKey,
	secondsArrowPrefKey,
	clockXPrefKey,
	clockYPrefKey,
	backgroundPrefKey,
	backgroundImagePrefKey,
	backgroundPathPrefKey,
	updateIntervalPrefKey,
	clockTypePrefKey,
	fpsPrefKey,
	quickSettingsPrefKey,
	texturesQualityPrefKey,
	performancePrefKey,
	sharePrefKey,
	morePrefKey,
	fullVersionPrefKey
	;
	
	
	/**
	 * Set at the end of createScene. drawScene draws nothing while it is false, and resizeScene
	 * uses it to detect a size it has already handled.
	 */
	public static boolean ready = false;
	public static DialogHelper logger = null;
	private static String billingKey = null;
	public static BillingHelper billingHelper = null;
	public static List<String> skuList = null;
	public static String fullVersionSku = "full_version";	// if buy full version
	public static boolean isFullVersion = false;	// default is false
	/**
	 * Product id that the current billing run should buy. An empty string means the run only
	 * refreshes ownership; finishBilling clears it.
	 */
	public static String pendingSku = "";
	/**
	 * Filled from the inventory only when the full version turns out not to be owned.
	 */
	public static String fullVersionPrice = "";
	public static LiveWallpaperSettings settings = null;
	public static Activity currentActivity = null;
	public static byte settingsMode = 0; // 1 - settings shown by LiveWallpaperSettings
	/**
	 * True from setupBilling until finishBilling.
	 */
	public static boolean billingActive = false;
    private static AlertDialog.Builder rateDialogBuilder = null;
    private static AlertDialog rateDialog = null;
    File backgroundFile;
    public static float positionX=0, positionY=0, touchX=0, touchY=0;
    public static boolean touchDown = false;
    public WallpaperRenderer(Context context){
    	this.context = context;
    	init();
    }
    /**
     * With Long.MAX_VALUE the modulo leaves the seconds count unchanged; for example, 125 % MAX is
     * still 125.
     */
    public static long timeModulus=Long.MAX_VALUE;
    /**
     * This default is replaced by 5 in init before the stored performance value is read.
     */
    public static float fps = 30;
    public void setBitmapLoader(TextureManager bitmapLoader){
    	this.bitmapLoader = bitmapLoader;
    }
    public static long lastUpdateTime = 0;
    public static float shakeStrength = 0;
    public static String[] textureFiles = null;
    /**
     * Stays at -1 until a confirm button in the rating flow copies pendingRating here and stores
     * it under ratedPrefKey.
     */
    public static float rating = -1;
    /**
     * Holds the latest star value from the rating bar until a confirm button accepts it.
     */
    public static float pendingRating = -1;
    public static boolean rateDialogShowing = false;
    public static boolean quickSettings = true;
    /**
     * restartPending, backgroundReloadPending and selectContentPending are requests that drawScene
     * consumes on the GL thread and then clears.
     */
    public static boolean reloadPending = false;
    public static boolean restartPending = false;
    public static boolean backgroundReloadPending = false;
    public static boolean selectContentPending = false;
    public static int clockType = 0;
    public static boolean drawingEnabled = true;
    public static boolean redrawPending = false;
    public static boolean surfaceCreated = false;
    /**
     * True for the duration of init. drawScene skips the frame while it is set.
     */
    public static boolean initializing = false;
    public static Preferences preferences = null;
	public static RenderPass shaderEffects = null;
	public static Analytics analytics;
	public static TextureLoader textureLoader;
	/**
	 * The order matters here. The context holder and logger come first, the keys are loaded before
	 * the reads that use them, and the stored clock and background values are applied before the
	 * packs load.
	 */
	public void init(){
    	initializing = true;
		ContextHolder.context=context;
		logger = new DialogHelper("ClockRenderer", context);
		logger.showToastIf("ClockRenderer: onInit()",false);
		analytics = Analytics.getInstance(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight=metrics.heightPixels;
		AdManager.init();		
		loadPreferenceKeys();
		preferences= new Preferences(context);
		scene = new WallpaperEngine();
		Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		refreshRate = disp.getRefreshRate();
		// The performance default is 5 fps whenever nothing is stored under performancePrefKey.
		fps=5;
		fps = preferences.getFloat(performancePrefKey, fps);
		rating = preferences.getFloat(ratedPrefKey, rating);

		Background.scale = preferences.getFloat(texturesQualityPrefKey, Background.scale);
		Background.setIndex(preferences.get(backgroundImagePrefKey, Background.getIndex()));
		Background.setCustomPath(preferences.getString(backgroundPathPrefKey, Background.getCustomPath()));
		// Cleared because createScene decides, from whether the custom file can be read, if a
		// deferred reload is needed.
		Background.needsReload = false;
		clockType = preferences.getInt(clockTypePrefKey, clockType);

		ClockModel.setHandScale(preferences.getFloat(clocksSizePrefKey, ClockModel.handScale));
		ClockModel.setTransparency(preferences.getFloat(transparencyPrefKey, ClockModel.transparency));
		ClockModel.setInvertArrows(preferences.getBoolean(invertFacePrefKey, ClockModel.invertArrows));
		ClockModel.setShowSecondHand(preferences.getBoolean(secondsArrowPrefKey, ClockModel.showSecondHand));
		String prefTimeZone = preferences.getString(timeZonePrefKey,"");
		// An empty stored zone means the clock follows the device's default zone; otherwise the
		// stored value is applied as a zone id.
		if (prefTimeZone.length()==0){
			Calendar cal = Calendar.getInstance();
			TimeZone tz = cal.getTimeZone();
			WallpaperEngine.clock.setTimeZone(tz);
		}else
			WallpaperEngine.clock.setZoneId(prefTimeZone);
		ClockModel.setOffset(preferences.getFloat(clockXPrefKey, ClockModel.offsetX), preferences.getFloat(clockYPrefKey, ClockModel.offsetY));
		// Hands are resized after scale and offset are both set, so their geometry uses the
		// restored values.
		ClockModel.resizeHands();
		
		quickSettings = preferences.getBoolean(quickSettingsPrefKey, quickSettings);
		// the full version flag is kept under the update interval key
		isFullVersion = preferences.getBoolean(updateIntervalPrefKey, false);
		
		// Worked example: fps 5 gives 1000/5 = 200 ms, and a negative fps gives 0. An fps of
		// exactly 0 gives float Infinity, which the long cast turns into Long.MAX_VALUE.
		frameDelay= (fps<0)?0:(long)(1000f/fps);
		surfaceWidth=-1;
		surfaceHeight=-1;
		// If listing the assets fails, the exception is only printed, and the pack and background
		// name lists are left as they were.
		try {
			ClockModel.selectDefaultPack(context.getAssets().list("textures/packs"));
			Background.setBackgroundNames(context.getAssets().list("textures/background"));
		} catch (IOException e) {
			e.printStackTrace();
		}	
		// Packs load after selectDefaultPack has seen the asset list, and they read their own
		// values from preferences.
		ClockModel.loadPacks(preferences);
		elapsedSeconds=(android.os.SystemClock.uptimeMillis()/1000)%timeModulus;
    	logger.showToastIf("end onInit()",false);
    	initializing = false;
    	// Any restart requested before or during init is dropped here, because init has just
    	// restored everything itself.
    	restartPending = false;
    	textureLoader = new TextureLoader(context, 1024);
    	
		textureCallback = new Texture.TextureListener() {
		};
		TextureManager.TextureRequest request = new TextureManager.TextureRequest();

		textureLoader.load(request);
    }
    /**
     * Reloads the hand, clock face and background bitmaps through TextureManager with one shared
     * request. Each target is replaced only when the result, its texture and the bitmap are all
     * non-null, so a failed load keeps the previous image. drawScene calls it when
     * backgroundReloadPending is set.
     */
    void updateBitmaps(){
        TextureManager.TextureRequest request = new TextureManager.TextureRequest();

		{		
			final String imagePath = ClockModel.getArrowsPath();

			BitmapResult result = TextureManager.forRequest(request)
					.loadBitmap(imagePath);
			if (result != null) {
				if (result.texture != null) {
					if (result.texture.getBitmap() != null)
							ClockModel.secondHand.arrowTexture.setBitmap(result.texture.getBitmap(),false, false);
				}
			}
		}
		
		{		
			final String imagePath = ClockModel.getClockfacePath();

			BitmapResult result = TextureManager.forRequest(request)
					.loadBitmap(imagePath);
			if (result != null) {
				if (result.texture != null) {
					if (result.texture.getBitmap() != null)
							ClockFace.sprite.setBitmap(result.texture.getBitmap(),false, false);
				}
			}
		}
		
		{		
			final String imagePath = Background.getBackgroundPath();

			BitmapResult result = TextureManager.forRequest(request)
					.loadBitmap(imagePath);
			if (result != null) {
				if (result.texture != null) {
					if (result.texture.getBitmap() != null)
							Background.sprite.setBitmap(result.texture.getBitmap(),false, false);
				}
			}
		}

    }
	@Override
	void drawScene(GL10 gl, int fbId) {
		if (!initializing)
		if (ready){
				
			if (backgroundReloadPending){
				updateBitmaps();
				backgroundReloadPending = false;
			}
			// After a destroy, the full sequence runs: the render pass, pack textures, background
			// and scene resources. The flag is cleared only after that sequence.
			if (OpenGLES2WallpaperService.destroyed){
				logger.showToastIf("onDrawFrame(): NeedToReload",false);
				scene.render(shaderEffects);
				ClockModel.loadPackTextures();
				Background.applyBackground();
				scene.loadResources();	
				OpenGLES2WallpaperService.destroyed=false; 
				// The analytics event is sent only when a content selection is pending. It names
				// either the own image or the indexed background; for example, index 3 becomes
				// "Background3".
				if (selectContentPending){
					Bundle eventParams = new Bundle();
					if (Background.getCustomPath().length() > 0)
						eventParams.putString("item_name", "Own background image");
					else
						eventParams.putString("item_name", "Background"+String.valueOf(Background.getIndex()));
					analytics.logEvent("select_content", eventParams);
					selectContentPending = false;
				}
			}else{
				if (Background.needsReload){
					logger.showToastIf("onDrawFrame(): Background.NeedToReload",false);
					// A custom background is applied only once its file is readable. Until then
					// needsReload stays true, so the attempt repeats on every frame, while a
					// built-in background is applied at once.
					if (Background.getCustomPath().length()>0){
						backgroundFile = new File(Background.getCustomPath());
						if (backgroundFile.canRead()){
							Background.applyBackground();
							Background.needsReload=false;
						}
					}else{
						{
							Background.applyBackground();
							Background.needsReload=false;
						}
					}
				
				}
			}
	
			
			// Runs the same reload sequence as after a destroy. It can run in the same frame right
			// after that sequence.
			if (restartPending){
				logger.showToastIf("onDrawFrame(): NeedToRestart",false);
				scene.render(shaderEffects);
				ClockModel.loadPackTextures();
				Background.applyBackground();
				scene.loadResources();	
				restartPending=false;
			}
			scene.drawFrame();
		}
	}

	@Override
	void resizeScene(GL10 gl, int width, int height) {
		drawingEnabled = true;
		String prefTimeZone = preferences.getString(timeZonePrefKey,"");
		if (prefTimeZone.length()==0){
			Calendar cal = Calendar.getInstance();
			TimeZone tz = cal.getTimeZone();
			WallpaperEngine.clock.setTimeZone(tz);
		}
	logger.showToastIf("onSurfaceChanging()",false);
		scene.rebuildMatrices();
		
		// A repeated size after ready only logs a message. A new size is recorded and also clears
		// the service's destroyed flag, so the next drawScene takes the background branch instead
		// of the full reload.
		if (ready && width==surfaceWidth && height == surfaceHeight){
			logger.showMessageIfEnabled("Surface changed but already handled",false);
		}else{
			surfaceWidth = width;
			surfaceHeight = height;
			OpenGLES2WallpaperService.destroyed = false;
		}
	}

	@Override
	void createScene(GL10 gl) {
		logger.showToastIf("onSurfaceCreated()",false);
		this.gl=gl;
		surfaceWidth=-1;
		surfaceHeight=-1;
		drawingEnabled = true;
		logger.showToastIf("onSurfaceCreated(): !SurfaceCreated == true",false);
		shaderEffects = new RenderPass(context);
		logger.showToastIf("onSurfaceCreated(): loadEffects",false);
		shaderEffects.loadEffects("shaders");
		logger.showToastIf("onSurfaceCreated(): Background.change()",false);
		// A custom background whose file cannot be read yet is deferred by setting needsReload,
		// which drawScene retries. Otherwise the background is refreshed right away.
		if (Background.getCustomPath().length()>0){
			backgroundFile = new File(Background.getCustomPath());
			if (backgroundFile.canRead())
				Background.refresh();
			else
				Background.needsReload = true;
		}else
			Background.refresh();
		ClockModel.refreshTextures();
		
		scene.loadResources();
		// ready is set only after the resources are loaded, which opens drawScene to drawing.
		ready=true;
		surfaceCreated=true;
		GLES20.glEnable(GLES20.GL_BLEND);
		// Standard alpha blending: the output is source times alpha plus destination times (1 -
		// alpha). For example, alpha 0.25 shows 25% of the new pixel over 75% of the old one.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

    /**
     * Reads from the static context, so it works only after the constructor has set that context.
     */
    public static void loadPreferenceKeys(){
    	Resources res = context.getResources();
    	ratedPrefKey = res.getString(R.string.prefRated);
    	clocksSizePrefKey = res.getString(R.string.prefClocksSize);
    	transparencyPrefKey = res.getString(R.string.prefTransparency);
    	invertFacePrefKey = res.getString(R.string.prefInvertClockface);
    	timeZonePrefKey = res.getString(R.string.prefTimeZone);
    	secondsArrowPrefKey = res.getString(R.string.prefSecondsArrowEnabled);
    	clockXPrefKey = res.getString(R.string.prefClockXPosition);
    	clockYPrefKey = res.getString(R.string.prefClockYPosition);
    	fpsPrefKey = res.getString(R.string.prefFPS);
    	backgroundPrefKey=res.getString(R.string.prefBackground);
    	backgroundImagePrefKey=res.getString(R.string.prefBackgroundImage);
    	backgroundPathPrefKey=res.getString(R.string.prefBackgroundPath);
    	clockTypePrefKey=res.getString(R.string.prefClockType);
    	quickSettingsPrefKey=res.getString(R.string.prefQuickSettings);
    	performancePrefKey=res.getString(R.string.prefPerformance);
    	texturesQualityPrefKey=res.getString(R.string.prefTexturesQuality);
    	aboutPrefKey=res.getString(R.string.prefAbout);
    	versionPrefKey=res.getString(R.string.prefVersion);
    	sharePrefKey=res.getString(R.string.prefShare);
    	morePrefKey=res.getString(R.string.prefMore);
    	fullVersionPrefKey = res.getString(R.string.prefFullVersion);
    	updateIntervalPrefKey = res.getString(R.string.prefUpdateInterval);
    	   	
    }

	/**
	 * Acts only in mode 1 with settings non-null. In that case currentActivity must be a
	 * LiveWallpaperSettings, or the cast throws.
	 */
	public static void refreshSettings() {
		switch(settingsMode){
		case 1:
			if (settings != null)
				((LiveWallpaperSettings)(currentActivity)).updatePreferenceScreen();
				
			break;
		}
		
	}
	
	/**
	 * Buy marks the full version as the pending product, starts billing, logs a view_item event
	 * and opens the store entry named by the full_id resource. Cancel only closes the dialog. The
	 * dialog is returned already shown.
	 */
	public static AlertDialog showFullVersionDialog(){
		AlertDialog.Builder builder = logger.createDialog(context.getString(R.string.full_version_dialog_title), context.getString(R.string.full_version_dialog_text));
		builder.setCancelable(true);
		builder.setPositiveButton(context.getString(R.string.buy_word), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				pendingSku = fullVersionSku;
				setupBilling();
				Bundle eventParams = new Bundle();
                eventParams.putString("item_name", "Buy FULL clicked");
                analytics.logEvent("view_item", eventParams);
				openStore(context.getString(R.string.full_id), context);
			}
		});

		builder.setNegativeButton(context.getString(R.string.cancel_word), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		return builder.show();		
		
	}

	public static void shareApp(Context cntxt) {
		// The text is followed by the app's store link and wrapped in a chooser.
		// FLAG_ACTIVITY_NEW_TASK is needed on Android when the starting context is not an
		// activity.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.shared_name));
		sendIntent.putExtra(Intent.EXTRA_TEXT, 
				context.getString(R.string.shared_text)
				+" "+"https://play.google.com/store/apps/details?id="+
				"com.example.vegetarianclockswallpaperlite");			
		Intent chooserIntent = Intent.createChooser(sendIntent, context.getString(R.string.sharewith)); 
		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		cntxt.startActivity(chooserIntent);		
	}
	
	/**
	 * sku is appended directly after the prefix, so it must already hold the path part that
	 * follows it. If looking up the store app's package throws, the web store address is used
	 * instead of the market scheme.
	 */
	public static void openStore(String sku, Context cntxt){
		String prefix;
		try{
			cntxt.getPackageManager().getPackageInfo("com.android.vending", 0); 
			prefix = "market://";
		}catch (Exception ex){
			prefix = "https://play.google.com/store/apps/";
		}	
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefix+sku)); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		cntxt.startActivity(intent);

	}

	public static void rateApp() {
		Bundle eventParams = new Bundle();
		// Logs the current rating; for example, a rating of 4 is sent as "Rated: 4.0".
		eventParams.putString("value", "Rated: "+rating);
		analytics.logEvent("view_item", eventParams);
		String url="https://play.google.com/store/apps/details?id=com.example.vegetarianclockswallpaperlite";    
		try {
			// Only reaching the next assignment switches to the market scheme. If the store app is
			// missing, the lookup throws and the web address is kept.
			context.getPackageManager().getPackageInfo("com.android.vending", 0); 
			url="market://details?id=com.example.vegetarianclockswallpaperlite"; 
		} catch (Exception e) {
		} 
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	    context.startActivity(intent);	
		
	}

    public static void sendFeedbackEmail(){
  	    
  	    // Any exception from the explicit compose screen, such as when that app is absent, falls
  	    // through to a plain send intent that lets the system pick a handler.
  	    try{// via the Gmail compose screen
  	    	Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
  	    	
  	    	emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
  	        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email)});
  	        
  	        emailIntent.setData(Uri.parse(context.getString(R.string.email)));
  	        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
  	        emailIntent.setType("plain/text");	        
  	    	emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
  	        emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.emailmessage));
  	        context.startActivity(emailIntent);
  	    }catch (Exception ex){//or as send intent
  	        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

  	        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email)});
  	        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
  	        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.emailmessage));
  	        intent.setType("plain/text");
  	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
  	        context.startActivity(intent); 

	    }
    }
    /**
     * Needs an activity from the logger and returns null without one, or when the layout inflates
     * to null. Exceptions while building are only reported, and the dialog is still shown
     * afterwards.
     */
    public static AlertDialog showRateDialog() {
    	if (logger.getActivity() != null){
            try{
                rateDialogBuilder = new AlertDialog.Builder(logger.getActivity());
                View dialogView = LayoutInflater.from(logger.getActivity()).inflate(R.layout.rank_app, null);
                if (dialogView == null)
                	return null;
                rateDialogBuilder.setView(dialogView);
                RatingBar ratingBar = (RatingBar)dialogView.findViewById(R.id.ratingBar);
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {               
                	@Override
                    public void onRatingChanged(RatingBar ratingBar, float ratingChanged, boolean fromUser) {
                        pendingRating = ratingChanged;
                        // A value above 3.9 means 4 stars or more: 4.0 leads to the store path,
                        // while 3.5 leads to the email path.
                        showRatingThanks(rateDialogBuilder, pendingRating > 3.9);

                    }
                });
                
            } catch (Exception ex) {
                logger.displayMessageIfEnabled(ex.getMessage(), true);
            }
            rateDialogBuilder.create();
            rateDialog = rateDialogBuilder.show();
            rateDialogShowing = true;
            // Stamps the time the dialog opened in the same seconds form that init uses.
            elapsedSeconds=(android.os.SystemClock.uptimeMillis()/1000)%timeModulus;
            return rateDialog;
    	}
    	return null;
    }
    /**
     * Swaps the dialog content for the after-rating view and sets one positive button. Both paths
     * copy pendingRating into rating and persist it. The store path saves before opening the
     * store, and the email path opens mail first; both then dismiss the first dialog and clear its
     * state.
     */
    public static void showRatingThanks(AlertDialog.Builder builder, boolean withEmail){
        try{
            final View dialogView = LayoutInflater.from(logger.getActivity()).inflate(R.layout.after_rank_app, null);
            if (dialogView!=null){
                builder.setView(dialogView);	
	            if (withEmail){
	                TextView tv = (TextView)dialogView.findViewById(R.id.confirmActionTextView);
	                tv.setText(context.getString(R.string.confirmation_googleplay));

	                builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                	rating=pendingRating;
		                	WallpaperRenderer.preferences.putFloat(ratedPrefKey, rating);
		                    rateApp();
		                	rateDialog.dismiss();
		                    rateDialog = null;
		                    rateDialogShowing=false;
		                }
	                });
	            }else{ // email                	
	                TextView tv = (TextView)dialogView.findViewById(R.id.confirmActionTextView);
	                tv.setText(context.getString(R.string.email_suggestions));

	                builder.setPositiveButton(context.getString(R.string.write_email), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                	sendFeedbackEmail();
		                	rating=pendingRating;
		                	WallpaperRenderer.preferences.putFloat(ratedPrefKey, rating);
		                	rateDialog.dismiss();
		                    rateDialog = null;
		                    rateDialogShowing=false;
		                }
	                });	                            			    
	            }
	            // Showing the static builder creates and shows a new dialog that carries the
	            // swapped view.
	            rateDialogBuilder.show();
            }     
        } catch (Exception ex) {
        	logger.displayMessageIfEnabled(ex.getMessage(), true);
        }
    }

	/**
	 * Any earlier helper is disposed first, so only one billing helper exists at a time. The work
	 * continues in the callbacks below.
	 */
	public static void setupBilling() {
		billingActive = true;
		disposeBillingHelper();
		billingHelper = new BillingHelper(context, billingKey);

		// debug logging off
		billingHelper.enableDebugLogging(false);

		// Start setup. The listener is called once setup completes.
		billingHelper.startSetup(new BillingHelper.SetupListener() {

			@Override
			public void onSetupFinished(BillingResult result) {
				if (!result.isSuccess()) {
					logger.showToastIf("Problem setting up In-app Billing: " + result, true);
					finishBilling();
					return;
				}
				// Have we been disposed of in the meantime? If so, quit.
				if (billingHelper == null) {
					logger.showToastIf("m_Helper == null", true);
					finishBilling();
					return;
				}

				// Billing is set up. Now get an inventory of what is owned.
				BillingHelper.InventoryListener tempListener = new BillingHelper.InventoryListener() {
					@Override
					public void onInventoryFinished(BillingResult result, Inventory inv) {

						// A full-version request ends the run here, before any ownership check, so
						// it never reaches the purchase flow below; the dialog has already opened
						// the store page for it.
						if (pendingSku.equals(fullVersionSku)) {
							finishBilling();
							return;
						}

						if (result.isFailure()) {
							logger.showToastIf("Error inventory processing: " + result.getMessage(), false);
							// The connection error dialog appears only when a purchase was
							// requested, not during a plain ownership refresh.
							if (pendingSku.length() > 0)
								logger.showDialog(context.getResources().getString(R.string.error_word),
										context.getResources().getString(R.string.error_connection_word));

							finishBilling();
							return;

						}
						Purchase purchase = inv.getPurchase(fullVersionSku);
						// have full version or not
						boolean isfv = (purchase != null && verifyPurchase(purchase));
						String message = "";
						boolean full = false;
						if (isfv)
							message = "Upgraded version";
						else
							message = "Free version";
						logger.showToastIf(message, false);

						// Work is done only when ownership differs from the stored flag. In that
						// case the price is loaded if the full version is not owned, the flag is
						// persisted, the packs are reloaded, and full marks that the settings need
						// a refresh.
						if (isfv != isFullVersion) {
							if (!isfv) { // load price if not purchased
								if (inv.getSkuDetails(fullVersionSku) != null)
									fullVersionPrice = inv.getSkuDetails(fullVersionSku).getPrice();
							}
							full = true;
							isFullVersion = isfv;
							preferences.putBoolean(updateIntervalPrefKey, isFullVersion);
							ClockModel.loadPacks(preferences);
						}
						// Only paid packs are checked, meaning those whose price label is neither
						// "free" nor "full". For an unowned pack, the label is replaced by the
						// store price. Ownership is saved under "has_" plus the pack name, so a
						// pack named p1 is saved under has_p1.
						for (ThemePack pack : ClockModel.packs) {
							if (!(pack.priceLabel.equals("free")) && !(pack.priceLabel.equals("full")))
							{
								
								purchase = inv.getPurchase(pack.packName);
								isfv = inv.hasPurchase(pack.packName);
								if (!isfv || !verifyPurchase(purchase)) { // load price if not purchased
									if (inv.getSkuDetails(pack.packName) != null)
										pack.priceLabel = inv.getSkuDetails(pack.packName).getPrice();
								}
	
								if (pack.owned != isfv) {
									full = true;
									pack.owned = isfv;
									preferences.putBoolean("has_" + pack.packName, pack.owned);
								}
								message = pack.packName+" is ";
								message = message + ((pack.owned)?"bought":"not bought");
								logger.showToastIf(message, false);
							}
						}
						// Settings refresh once, after all changes, rather than once per pack.
						if (full)
							refreshSettings();

						// For a requested product that is already owned, a dialog says so and
						// billing ends, with the settings refreshed if that has not happened yet.
						// Otherwise the purchase flow starts, and with no request the run simply
						// ends.
						if (pendingSku.length() > 0) {
							if (inv.hasPurchase(pendingSku)) {
								if (pendingSku.equals(fullVersionSku))
									isFullVersion = true;
								if (!full)
									refreshSettings();
								message = inv.getSkuDetails(pendingSku).getTitle() + context.getResources().getString(R.string.already_purchased);
								logger.showDialog(context.getResources().getString(R.string.error_word), message);
								logger.displayMessageIfEnabled(message, false);
								finishBilling();
							} else {
								BillingHelper.PurchaseListener tempPurchaseListener = new BillingHelper.PurchaseListener() {
									@Override
									public void onPurchaseFinished(BillingResult result, Purchase purchase) {
										logger.showToastIf("Purchase finished: " + result + ", purchase: " + purchase, false);

										// if we were disposed of in the meantime, quit.
										if (billingHelper == null) {
											logger.showToastIf("Billing helper is not exist", true);
											finishBilling();
											return;
										}

										if (result.isFailure()) {
											// The toast's second argument is false when the
											// failure message reports a user cancellation.
											logger.showToastIf("Error purchasing: " + result, !result.getMessage().contains("User canceled"));
											finishBilling();
											return;
										}

										if (!verifyPurchase(purchase)) {
											logger.displayMessageIfEnabled("Error purchasing. Authenticity verification failed", true);
											finishBilling();
											return;
										}

										logger.showToastIf("Purchase successful!", false);
										String sku = purchase.getSku();
										// A full-version purchase is persisted and the packs
										// reload. For any other product, the first matching paid
										// pack is marked owned under both its own name and "has_"
										// plus its name.
										if (sku.equals(fullVersionSku)) {
											isFullVersion = true;
											preferences.putBoolean(updateIntervalPrefKey, isFullVersion);
											logger.showToastIf(context.getResources().getString(R.string.congrats_message), false);
											logger.showDialog(context.getResources().getString(R.string.congrats_title),
													context.getResources().getString(R.string.congrats_message));
											ClockModel.loadPacks(preferences);
										} else {
											for (ThemePack pack : ClockModel.packs) {
												if (!(pack.priceLabel.equals("free")) && !(pack.priceLabel.equals("full"))) {
													if (sku.equals(pack.packName)) {
														pack.owned = true;
														preferences.putBoolean(pack.packName, true);
														preferences.putBoolean("has_" + pack.packName, true);
														String message = pack.packName+" is ";
														message = message + String.valueOf(pack.owned);
														logger.showToastIf(message, false);
														logger.showDialog(context.getResources().getString(R.string.congrats_title),
																context.getResources().getString(R.string.congrats_buying_currency));
														break;
													}
												}	
											}
										}

										finishBilling();

									}
								};
								// Needs currentActivity to be set, because the purchase flow is
								// launched from it.
								billingHelper.launchPurchaseFlow(currentActivity, pendingSku, 10001, tempPurchaseListener, "");
							}
						} else {
							finishBilling();
						}

					}
				};
				logger.showToastIf("Setup successful. Querying inventory", false);
				billingHelper.queryInventoryAsync(true, skuList, tempListener);
			}
		});
		return;
	}

	/**
	 * Every exit from the billing chain comes through here. It clears the request, marks billing
	 * inactive, releases the helper and refreshes the settings screen.
	 */
	public static void finishBilling() {
		pendingSku = "";
		billingActive = false;
		disposeBillingHelper();		
		refreshSettings();
	}

	public static boolean verifyPurchase(Purchase purchase) {
		return true;
	}

	/**
	 * The null check makes repeated calls harmless. Nulling the field is what lets the billing
	 * callbacks detect that the helper was disposed.
	 */
	public static void disposeBillingHelper() {
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}

	}

	
}
