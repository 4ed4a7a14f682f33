package com.lansavan.analogclocksbatterysavewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lansavan.vegetarianclockswallpaperlite.R;

import unnamed.Background;
import unnamed.BitmapResult;
import unnamed.TextureManager;
import unnamed.WallpaperRenderer;

/**
 * The built-in background chooser: steps through the backgrounds in the assets and sets the one
 * shown on the wallpaper.
 */
public class ChooseBackgroundActivity extends Activity {
	ImageView preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_background);
		preview = (ImageView) findViewById(R.id.backgroundImageView);
		findViewById(R.id.previousButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				step(false);
			}
		});
		findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				step(true);
			}
		});
		findViewById(R.id.setButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The index is stored for the next start, and the running wallpaper reloads its
				// bitmaps at its next frame.
				WallpaperRenderer.preferences.putString(WallpaperRenderer.backgroundImagePrefKey, String.valueOf(Background.getIndex()));
				WallpaperRenderer.backgroundReloadPending = true;
				finish();
			}
		});
		showPreview();
	}

	void step(boolean next) {
		Background.cycle(next);
		showPreview();
	}

	void showPreview() {
		BitmapResult result = TextureManager.forRequest(new TextureManager.TextureRequest()).loadBitmap(Background.getBackgroundPath());
		if (result != null)
			preview.setImageBitmap(result.texture.getBitmap());
	}
}
