/*
 * Opens the system screen for setting LansaVanWallpaperService as the live wallpaper, then
 * finishes at once, so it shows no screen of its own. Each ActivityNotFoundException moves on to
 * the next option: the generic live wallpaper chooser, then an intent with the action
 * "<package>.CHANGE_WALLPAPER", and finally a toast asking the user to look manually.
 */
package com.lansavan.analogclocksbatterysavewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lansavan.vegetarianclockswallpaperlite.R;

public class StartActivity extends Activity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {

			String pkg = getPackageName();
			String cls = LansaVanWallpaperService.class.getCanonicalName();	

			ComponentName comp = new ComponentName(pkg, cls);
			// First choice is the preview of LansaVanWallpaperService itself, which needs the system
			// to support this action.
			Intent pickWallpaper = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			pickWallpaper.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, comp);
			// Request code 1 has no handler here, since this class has no onActivityResult and
			// finishes before any result could arrive.
			this.startActivityForResult(pickWallpaper, 1);
			
		} catch (android.content.ActivityNotFoundException e) { 
			// fall back to the generic chooser, then to the app's own action
			try {
				Intent pickWallpaper = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				this.startActivityForResult(pickWallpaper, 1);
				// The chooser lists every live wallpaper, so the toast tells the user which one to
				// pick.
				Toast.makeText(getApplicationContext(), getString(R.string.choose_word) + " " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
			} catch (android.content.ActivityNotFoundException e2) {
				try {
					Intent intent = new Intent();
		            intent.setAction(getPackageName() + ".CHANGE_WALLPAPER");
		            this.startActivity(intent);
					Toast.makeText(getApplicationContext(), getString(R.string.choose_word) + " " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
				} catch (android.content.ActivityNotFoundException e3) {
					Toast.makeText(getApplicationContext(), "No wallpaper finded! Try to find it manually!", Toast.LENGTH_LONG).show();
				}
			} 
		}	
		// Runs on every path, including after the final toast.
		finish();
	}
}
