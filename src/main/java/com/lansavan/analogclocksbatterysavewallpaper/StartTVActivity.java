/*
 * Launches the live wallpaper preview for LansaVanWallpaperService and finishes immediately, so it
 * never shows a screen of its own. If the preview action is unavailable it tries the generic
 * chooser with a hint toast, then the package's own CHANGE_WALLPAPER action, and when all three
 * fail it only shows a toast.
 */
package com.lansavan.analogclocksbatterysavewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lansavan.vegetarianclockswallpaperlite.R;

public class StartTVActivity extends Activity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {

			String pkg = getPackageName();
			String cls = LansaVanWallpaperService.class.getCanonicalName();	

			ComponentName comp = new ComponentName(pkg, cls);
			// The component extra makes this action open this wallpaper's preview directly;
			// ActivityNotFoundException means the system has no screen for it.
			Intent pickWallpaper = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			pickWallpaper.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, comp);
			this.startActivityForResult(pickWallpaper, 1);
			
		} catch (android.content.ActivityNotFoundException e) { 
			// fall back to the generic chooser, then to the app's own action
			try {
				Intent pickWallpaper = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				this.startActivityForResult(pickWallpaper, 1);
				Toast.makeText(getApplicationContext(), getString(R.string.choose_word) + " " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
			} catch (android.content.ActivityNotFoundException e2) {
				try {
					Intent intent = new Intent();
		            // The action is built from the package name at run time, so it follows
		            // whichever package this build uses.
		            intent.setAction(getPackageName() + ".CHANGE_WALLPAPER");
		            this.startActivity(intent);
					Toast.makeText(getApplicationContext(), getString(R.string.choose_word) + " " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
				} catch (android.content.ActivityNotFoundException e3) {
					Toast.makeText(getApplicationContext(), "No wallpaper finded! Try to find it manually!", Toast.LENGTH_LONG).show();
				}
			} 
		}	
		// Finishing on every path leaves the launched screen, or just the toast, in front.
		finish();
	}
}
