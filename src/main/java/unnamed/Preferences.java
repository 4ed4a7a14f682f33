package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wallpaper's settings, kept in the "Settings" preferences file that the slider preferences
 * write too. Sliders and list preferences store numbers as strings, so the getters read a value
 * stored either as a string or as its own type.
 */
public class Preferences implements SettingsStore {
	private final SharedPreferences preferences;

	public Preferences(Context context) {
		preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}

	private Object value(String key) {
		return preferences.getAll().get(key);
	}

	public float getFloat(String key, float defaultValue) {
		Object value = value(key);
		return value == null ? defaultValue : Float.parseFloat(value.toString());
	}

	public String getString(String key, String defaultValue) {
		Object value = value(key);
		return value == null ? defaultValue : value.toString();
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		Object value = value(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
	}

	public int getInt(String key, int defaultValue) {
		Object value = value(key);
		return value == null ? defaultValue : (int) Float.parseFloat(value.toString());
	}

	public int get(String key, int defaultValue) {
		return getInt(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void putFloat(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		preferences.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
