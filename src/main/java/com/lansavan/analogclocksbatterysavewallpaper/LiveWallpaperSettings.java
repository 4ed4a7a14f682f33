/*
 * Settings screen for the clock wallpaper, with every choice written into the renderer's shared
 * preferences. onCreate records this activity in the renderer's static fields and builds three
 * listeners. onResume reloads the preference XML and starts a SettingsLoadTask, whose result on
 * the UI thread runs updatePreferenceScreen to attach those listeners and to lock or unlock the
 * full-version controls. Edits made in the screen go through the listeners into
 * WallpaperRenderer.preferences. onSharedPreferenceChanged then calls applyPreference, which
 * copies the new value into the renderer, clock model or background state and asks for one redraw.
 * A picked gallery image comes back through onActivityResult, which stores its file path as the
 * custom background.
 */
package com.lansavan.analogclocksbatterysavewallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavan.opengleslivewallpaper.core.SeekBarPreference;
import com.lansavan.vegetarianclockswallpaperlite.R;

import unnamed.AdManager;
import unnamed.Background;
import unnamed.ClockModel;
import unnamed.WallpaperRenderer;

/**
 * Preference activity that is also registered as a shared-preference listener, but only between
 * onResume and onPause.
 */
public class LiveWallpaperSettings  extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * False from onCreate until onPostCreate, true after that, and false again in onDestroy.
	 */
	public static boolean isActive = false;
	/**
	 * Stays null until initListeners runs in onCreate; updatePreferenceScreen does nothing while
	 * this or changeListener is null.
	 */
	Preference.OnPreferenceClickListener clickListener = null;
	Preference.OnPreferenceChangeListener changeListener = null;
	/**
	 * Used only on the background list preference, whose string values are indexes.
	 */
	Preference.OnPreferenceChangeListener backgroundChangeListener = null;

	/**
	 * Points the renderer's logger, settings and currentActivity at this instance before any
	 * preference is loaded, then logs an app_open event.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		isActive = false;
		WallpaperRenderer.logger.setActivity( this );
		WallpaperRenderer.settings = this;
		WallpaperRenderer.currentActivity = this;
		initListeners();

		Bundle bundle = new Bundle();
		bundle.putString( "destination", "Settings" );
		WallpaperRenderer.analytics.logEvent( "app_open", bundle );
	}

	/**
	 * Builds the three listeners; updatePreferenceScreen attaches them after each reload of the
	 * preference XML.
	 */
	public void initListeners() {
		// Dispatches on the preference key. It returns true only for the six known keys, so a
		// click on any other key keeps its default handling.
		clickListener = new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick( Preference preference ) {
				boolean handled = false;
				String key = preference.getKey();

				if ( key.equals( WallpaperRenderer.morePrefKey ) ) {
					WallpaperRenderer.openStore( WallpaperRenderer.context.getString( R.string.all_apps ), LiveWallpaperSettings.this.getApplicationContext() );
					handled = true;
				} else if ( key.equals( WallpaperRenderer.versionPrefKey ) ) {
					WallpaperRenderer.rateApp();
					Toast.makeText( LiveWallpaperSettings.this.getApplicationContext(), LiveWallpaperSettings.this.getString( R.string.vote_string ), Toast.LENGTH_LONG ).show();
					handled = true;

					Bundle bundle = new Bundle();
					bundle.putString( "item_name", "Version" );
					WallpaperRenderer.analytics.logEvent( "view_item", bundle );
				} else if ( key.equals( WallpaperRenderer.sharePrefKey ) ) {
					WallpaperRenderer.shareApp( WallpaperRenderer.context );
					handled = true;

					Bundle bundle = new Bundle();
					bundle.putString( "item_name", "Share" );
					WallpaperRenderer.analytics.logEvent( "view_item", bundle );
				} else if ( key.equals( WallpaperRenderer.aboutPrefKey ) ) {
					LiveWallpaperSettings.this.showHelpDialog();
					handled = true;
				} else if ( key.equals( WallpaperRenderer.fullVersionPrefKey ) ) {
					// Locked preferences carry this key after updatePreferenceScreen renames them
					// in the non-full version. A list preference has already opened its dialog, so
					// the dialog is dismissed before the full-version dialog appears.
					if ( preference instanceof ListPreference ) {
						ListPreference listPreference = (ListPreference)preference;
						listPreference.getDialog().dismiss();
					}
					WallpaperRenderer.showFullVersionDialog();
					handled = true;

					Bundle bundle = new Bundle();
					bundle.putString( "item_name", "Full version locked content" );
					WallpaperRenderer.analytics.logEvent( "view_item", bundle );
				} else if ( key.equals( WallpaperRenderer.clockTypePrefKey ) ) {
					Intent intent = new Intent( WallpaperRenderer.context, PacksSelectionActivity.class );
					LiveWallpaperSettings.this.startActivity( intent );
					handled = true;

					Bundle bundle = new Bundle();
					bundle.putString( "item_name", "Pack selection" );
					WallpaperRenderer.analytics.logEvent( "view_item", bundle );
				}
				return handled;
			}
		};

		// Copies Boolean and String values into the renderer preferences under the preference's
		// own key and returns true, so the preference keeps the new value. A value of any other
		// type returns false, so Android rejects the change.
		changeListener = new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange( Preference preference, Object newValue ) {
				String key = preference.getKey();

				boolean handled = false;
				if ( newValue instanceof Boolean ) {
					WallpaperRenderer.preferences.putBoolean( key, ( (Boolean)newValue ).booleanValue() );
					handled = true;
				} else if ( newValue instanceof String ) {
					WallpaperRenderer.preferences.putString( key, (String)newValue );
					handled = true;
				}
				return handled;
			}
		};

		// Handles the background list; its string value is an index, where 0 is the built-in
		// background and any other index is a gallery image.
		backgroundChangeListener = new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange( Preference preference, Object newValue ) {
				boolean handled = false;
				String key = preference.getKey();
				if ( newValue instanceof Boolean ) {
					WallpaperRenderer.preferences.putBoolean( key, ( (Boolean)newValue ).booleanValue() );
					handled = true;

				} else if ( newValue instanceof String ) {
					// For example "0" opens ChooseBackgroundActivity, while "1" opens the image
					// picker with request code 200, which onActivityResult matches.
					int index = Integer.valueOf( (String)newValue );
					if ( index == 0 ) {
						Intent intent = new Intent( getApplicationContext(), ChooseBackgroundActivity.class );
						LiveWallpaperSettings.this.startActivity( intent );
						// Choosing a built-in background drops any custom image path and resets
						// the image aspect ratio to 1.
						Background.setCustomPath( "" );

						WallpaperRenderer.preferences.putString( WallpaperRenderer.backgroundPathPrefKey, "" );
						Background.aspectRatio = 1.0f;
					} else {
						// Picks an image from external storage; the result comes back to
						// onActivityResult.
						Intent intent = new Intent( Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
						intent.setType( "image/*" );
						LiveWallpaperSettings.this.startActivityForResult( Intent.createChooser( intent, getString( R.string.background ) ), 200 );
					}
					// The index is stored in both branches, and selectContentPending is raised
					// before the user has chosen anything.
					WallpaperRenderer.preferences.putString( key, (String)newValue );
					WallpaperRenderer.selectContentPending = true;
					handled = true;
				}
				return handled;
			}
		};
	}

	/**
	 * isActive turns true only after creation has fully finished.
	 */
	@Override
	protected void onPostCreate( Bundle savedInstanceState ) {
		super.onPostCreate( savedInstanceState );
		isActive = true;
	}

	/**
	 * Clears the renderer's references to this activity before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		WallpaperRenderer.settings = null;
		WallpaperRenderer.currentActivity = null;
		isActive = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the screen first, so reloading the XML on each resume does not add every
		// preference twice.
		if ( getPreferenceScreen() != null )
			getPreferenceScreen().removeAll();
		WallpaperRenderer.settingsMode = 1;
		WallpaperRenderer.currentActivity = this;
		WallpaperRenderer.settings = this;

		AdManager.setupAds( this );

		addPreferencesFromResource( R.xml.settings );

		// The listener is removed before it is added again, and it stays active until onPause.
		WallpaperRenderer.preferences.unregisterListener( this );
		WallpaperRenderer.preferences.registerListener( this );
		startLoading();

		// A negative rating makes this check run; timeBase is uptime in whole seconds, wrapped by
		// timeModulus. For example, 125000 ms of uptime gives 125, and with elapsedSeconds at 90
		// the gap is 35, which is at least 30, so the rate dialog opens.
		if ( WallpaperRenderer.rating < 0 ) {
			WallpaperRenderer.timeBase = ( ( SystemClock.uptimeMillis() / 1000 ) % WallpaperRenderer.timeModulus );
			if ( ( WallpaperRenderer.timeBase - WallpaperRenderer.elapsedSeconds ) >= 30 )
				WallpaperRenderer.showRateDialog();
		}
	}

	/**
	 * While paused, preference changes are no longer applied through applyPreference.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		WallpaperRenderer.preferences.unregisterListener( this );
	}

	/**
	 * When an interstitial ad is shown, the back press is consumed and the activity stays open;
	 * otherwise back works as usual.
	 */
	@Override
	public void onBackPressed() {
		boolean shown = AdManager.showInterstitialIfReady();
		if ( shown == false )
			super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The renderer's references are set again first, because the image chooser ran as another
	 * activity.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		WallpaperRenderer.settingsMode = 1;
		WallpaperRenderer.currentActivity = this;
		WallpaperRenderer.settings = this;

		// Only the picker started with request code 200 is handled, and only when it returns data;
		// a cancelled pick changes nothing.
		if ( requestCode == 200 && resultCode == Activity.RESULT_OK && data != null ) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = WallpaperRenderer.context.getContentResolver().query( selectedImage, filePathColumn, null, null, null );
			String filePath = null;
			if ( cursor != null ) {
				// The file path is read from the DATA column of the first row returned by the
				// content resolver. A place with no such column or no rows gives none.
				int column = cursor.getColumnIndex( filePathColumn[0] );
				if ( column >= 0 && cursor.moveToFirst() )
					filePath = cursor.getString( column );
				cursor.close();
			}
			// On success the path is saved both in Background and in the preferences, and
			// needsReload makes the background load the new file.
			if ( filePath == null ) {
				Toast.makeText( this, "Error loading image from this place", Toast.LENGTH_LONG ).show();
			} else {
				Background.setCustomPath( filePath );
				WallpaperRenderer.preferences.putString( WallpaperRenderer.backgroundPathPrefKey, filePath );
				Background.needsReload = true;
			}
		}
		super.onActivityResult( requestCode, resultCode, data );
	}

	/**
	 * Starts the background task that registers this activity with the renderer and then sets up the preference screen.
	 **/

	public void startLoading() {
		( new SettingsLoadTask() ).execute( new Void[0] );
	}

	/**
	 * Registers this activity with the renderer off the UI thread, then updates the preference screen.
	 * */
	class SettingsLoadTask extends AsyncTask {
		/**
		 * Runs prepareSettings on a worker thread and passes its null result on.
		 */
		@Override
		protected Object doInBackground( Object[] params ) {
			return prepareSettings( (Void[])params );
		}

		/**
		 * Runs on the UI thread, so the preference screen is changed here rather than in
		 * doInBackground.
		 */
		@Override
		protected void onPostExecute( Object result ) {
			finishLoading( (Void)result );
		}

		/**
		 * Only sets the renderer's static references and settingsMode; it returns null.
		 */
		protected Void prepareSettings( Void... params ) {
			WallpaperRenderer.logger.setActivity( LiveWallpaperSettings.this );
			WallpaperRenderer.settingsMode = 1;
			WallpaperRenderer.currentActivity = LiveWallpaperSettings.this;
			WallpaperRenderer.settings = LiveWallpaperSettings.this;
			return null;
		}

		/**
		 * Once the task is done, updatePreferenceScreen attaches the listeners to the freshly
		 * loaded preferences.
		 */
		protected void finishLoading( Void result ) {
			super.onPostExecute( result );
			updatePreferenceScreen();
		}
	}

	/**
	 * Receives every key changed while registered, including those written by changeListener and
	 * backgroundChangeListener.
	 */
	@Override
	public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key ) {
		applyPreference( key );
	}

	/**
	 * Inflates the help layout into an About dialog. The non-full version adds the lite word in
	 * parentheses after the description.
	 */
	public void showHelpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		LayoutInflater inflater = LayoutInflater.from( this );
		View view = inflater.inflate( R.layout.help, null );
		TextView helpTextView = (TextView)view.findViewById( R.id.helpTextView );
		if ( WallpaperRenderer.isFullVersion )
			helpTextView.setText( getString( R.string.description ) + "\n\n" + getString( R.string.help_text ) );
		else
			helpTextView.setText( getString( R.string.description ) + " (" + getString( R.string.lite_word ) + ")\n\n" + getString( R.string.help_text ) );
		builder.setView( view );
		builder.setTitle( getString( R.string.about_word ) );
		builder.show();
		Bundle bundle = new Bundle();
		bundle.putString( "item_name", "Help" );
		WallpaperRenderer.analytics.logEvent( "view_item", bundle );
	}

	/**
	 * Reads each known key back from the renderer preferences, using the current value as the
	 * default. Any key, known or not, ends with one forced redraw.
	 */
	public void applyPreference( String key ) {
		// The clock's zone id is set from the stored id, or kept as it is when none is stored.
		if ( key.equals( WallpaperRenderer.timeZonePrefKey ) ) {
			WallpaperRenderer.scene.clock.setZoneId( WallpaperRenderer.preferences.getString( key, WallpaperRenderer.scene.clock.getZoneId() ) );
		} else if ( key.equals( WallpaperRenderer.performancePrefKey ) ) {
			// A negative fps means no frame delay, and scheduleRedraw then waits its fixed 60 ms.
			// Otherwise the delay is 1000/fps cast to long; for example 30 fps gives 33 ms.
			WallpaperRenderer.fps = WallpaperRenderer.preferences.getFloat( key, WallpaperRenderer.fps );
			if ( WallpaperRenderer.fps < 0 )
				WallpaperRenderer.frameDelay = 0;
			else
				WallpaperRenderer.frameDelay = (long)( 1000.0f / WallpaperRenderer.fps );
		} else if ( key.equals( WallpaperRenderer.texturesQualityPrefKey ) ) {
			// A new texture scale takes effect only after the background textures reload, which
			// needsReload asks for.
			Background.scale = WallpaperRenderer.preferences.getFloat( key, Background.scale );
			Background.needsReload = true;
		} else if ( key.equals( WallpaperRenderer.invertFacePrefKey ) ) {
			ClockModel.setInvertArrows( WallpaperRenderer.preferences.getBoolean( key, ClockModel.invertArrows ) );
		} else if ( key.equals( WallpaperRenderer.secondsArrowPrefKey ) ) {
			ClockModel.setShowSecondHand( WallpaperRenderer.preferences.getBoolean( key, ClockModel.showSecondHand ) );
		} else if ( key.equals( WallpaperRenderer.quickSettingsPrefKey ) ) {
			WallpaperRenderer.quickSettings = WallpaperRenderer.preferences.getBoolean( key, WallpaperRenderer.quickSettings );
		} else if ( key.equals( WallpaperRenderer.clocksSizePrefKey ) ) {
			// Size, position and transparency changes each call resizeHands after the new value is
			// set.
			ClockModel.setHandScale( WallpaperRenderer.preferences.getFloat( key, ClockModel.handScale ) );
			ClockModel.resizeHands();
		} else if ( key.equals( WallpaperRenderer.clockXPrefKey ) ) {
			// Only the X offset changes; the current Y is passed back unchanged, and the Y branch
			// does the reverse.
			ClockModel.setOffset( WallpaperRenderer.preferences.getFloat( key, ClockModel.offsetX ), ClockModel.offsetY );
			ClockModel.resizeHands();
		} else if ( key.equals( WallpaperRenderer.clockYPrefKey ) ) {
			ClockModel.setOffset( ClockModel.offsetX, WallpaperRenderer.preferences.getFloat( key, ClockModel.offsetY ) );
			ClockModel.resizeHands();
		} else if ( key.equals( WallpaperRenderer.transparencyPrefKey ) ) {
			ClockModel.setTransparency( WallpaperRenderer.preferences.getFloat( key, ClockModel.transparency ) );
			ClockModel.resizeHands();
		}
		// Setting redrawPending makes scheduleRedraw draw one frame even when
		// scene.updateTime() reports nothing new.
		WallpaperRenderer.drawingEnabled = true;
		WallpaperRenderer.redrawPending = true;
	}

	/**
	 * Attaches the listeners to the current preference objects, and these are recreated on each
	 * XML reload. The method decides which controls are locked from isFullVersion.
	 */
	public void updatePreferenceScreen() {
		if ( changeListener != null && clickListener != null ) {
			ListPreference backgroundPref = (ListPreference)findPreference( WallpaperRenderer.backgroundPrefKey );
			backgroundPref.setOnPreferenceChangeListener( backgroundChangeListener );

			// These five preferences are locked in the non-full version and get changeListener in
			// the full version.
			final String[] fullVersionPrefKeys = new String[] { WallpaperRenderer.invertFacePrefKey, WallpaperRenderer.performancePrefKey, WallpaperRenderer.texturesQualityPrefKey,
					WallpaperRenderer.timeZonePrefKey, WallpaperRenderer.secondsArrowPrefKey };

			if ( WallpaperRenderer.isFullVersion == false ) { // if not full, lock the full-version preferences
				for ( String key : fullVersionPrefKeys ) {
					Preference pref = getPreferenceScreen().findPreference( key );
					if ( pref != null ) {
						// Renaming the key sends a click through the full-version branch of
						// clickListener instead of editing the setting.
						pref.setKey( WallpaperRenderer.fullVersionPrefKey );
						pref.setLayoutResource( R.layout.fullversion_preference );
						pref.setOnPreferenceClickListener( clickListener );
						pref.setSummary( getString( R.string.full_required ) );
					}
				}
			} else {
				// Full version only: if the ad layout holds children, it is hidden, its parent's
				// views are removed and the preferences are loaded again into the cleared screen,
				// with the change listener detached in between.
				RelativeLayout adsLayout = (RelativeLayout)findViewById( R.id.adsLayout );
				if ( adsLayout != null )
				{
					if ( adsLayout.getChildCount() > 0 ) {
						adsLayout.setVisibility( View.GONE );
						WallpaperRenderer.preferences.unregisterListener( this );
						ViewGroup rootContainer = (ViewGroup)adsLayout.getParent();
						if ( rootContainer != null )
							rootContainer.removeAllViewsInLayout();
						getPreferenceScreen().removeAll();
						addPreferencesFromResource( R.xml.settings );
						findPreference( WallpaperRenderer.backgroundPrefKey ).setOnPreferenceChangeListener( backgroundChangeListener );
						WallpaperRenderer.preferences.registerListener( this );
					}
				}

				for ( String key : fullVersionPrefKeys ) {
					Preference pref = getPreferenceScreen().findPreference( key );
					if ( pref != null )
						pref.setOnPreferenceChangeListener( changeListener );
				}

				// Keeps the list showing the fps in use; values are compared after rounding, so
				// 30.0 and "30" count as equal. A fps of 30.0 against a stored "25" sets the list
				// to "30.0".
				ListPreference pref = (ListPreference)findPreference( WallpaperRenderer.performancePrefKey );
				if ( pref != null ) {
					int currentFps = Math.round( WallpaperRenderer.fps );
					int prefFps = Math.round( Float.valueOf( pref.getValue() ) );

					if ( currentFps != prefFps )
						pref.setValue( String.valueOf( WallpaperRenderer.fps ) );
				}

				// Entries and values come from the clock model, and the current zone id is
				// selected.
				ListPreference timeZonePreference = (ListPreference)findPreference( WallpaperRenderer.timeZonePrefKey );
				if ( timeZonePreference != null ) {
					timeZonePreference.setEntries( WallpaperRenderer.scene.clock.getZoneLabels() );
					timeZonePreference.setEntryValues( WallpaperRenderer.scene.clock.getAvailableZoneIds() );
					timeZonePreference.setValue( WallpaperRenderer.scene.clock.getZoneId() );
				}
			}

			// The four seek bars are restricted whenever the version is not full.
			Preference pref = findPreference( WallpaperRenderer.clocksSizePrefKey );
			( (SeekBarPreference)pref ).setRestricted( !WallpaperRenderer.isFullVersion );
			pref = findPreference( WallpaperRenderer.clockXPrefKey );
			( (SeekBarPreference)pref ).setRestricted( !WallpaperRenderer.isFullVersion );
			pref = findPreference( WallpaperRenderer.clockYPrefKey );
			( (SeekBarPreference)pref ).setRestricted( !WallpaperRenderer.isFullVersion );
			pref = findPreference( WallpaperRenderer.transparencyPrefKey );
			( (SeekBarPreference)pref ).setRestricted( !WallpaperRenderer.isFullVersion );

			pref = findPreference( WallpaperRenderer.clockTypePrefKey );
			pref.setOnPreferenceClickListener( clickListener );

			pref = findPreference( WallpaperRenderer.quickSettingsPrefKey );
			pref.setOnPreferenceChangeListener( changeListener );

			pref = findPreference( WallpaperRenderer.aboutPrefKey );
			pref.setOnPreferenceClickListener( clickListener );

			pref = findPreference( WallpaperRenderer.versionPrefKey );
			pref.setOnPreferenceClickListener( clickListener );
			// The version row shows the version word followed by " 1.2"; clicking it rates the
			// app.
			pref.setSummary( getString( R.string.version_word ) + " 1.2" );

			pref = findPreference( WallpaperRenderer.sharePrefKey );
			pref.setOnPreferenceClickListener( clickListener );
			pref = findPreference( WallpaperRenderer.morePrefKey );
			pref.setOnPreferenceClickListener( clickListener );

			// Marks the renderer as being in settings mode once the screen is set up.
			WallpaperRenderer.settingsMode = 1;
		}
	}
}
