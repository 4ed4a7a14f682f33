package unnamed;

/**
 * Where the clock model reads the pack flags from.
 */
public interface SettingsStore {
	boolean getBoolean(String key, boolean defaultValue);
}
