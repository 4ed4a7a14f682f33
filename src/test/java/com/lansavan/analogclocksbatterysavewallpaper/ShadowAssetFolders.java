package com.lansavan.analogclocksbatterysavewallpaper;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Makes Robolectric list asset folders as Android does. Robolectric lists every file below a
 * folder with its path from there ("default_pack/arrows.png"); Android lists the folder's own
 * entries ("default_pack"), which the app reads as the names of its packs.
 */
@Implements(AssetManager.class)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] files = ShadowArscAssetManager10.nativeList(ptr, path);
		if (files == null)
			return null;
		Set<String> entries = new LinkedHashSet<String>();
		for (String file : files)
			entries.add(file.contains("/") ? file.substring(0, file.indexOf('/')) : file);
		return entries.toArray(new String[0]);
	}
}
