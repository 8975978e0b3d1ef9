package license;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

/**
 * Keeps one product's activation key in the app's preferences.
 */
public class ActivationKeyStore {
	private final SharedPreferences prefs;
	private final String key;

	public ActivationKeyStore(SharedPreferences prefs, String key) {
		this.prefs = prefs;
		this.key = key;
	}

	/** The stored key, or null if none was ever stored. */
	public String load() {
		return prefs.getString(key, null);
	}

	@SuppressLint("ApplySharedPref")
	public void save(String activationKey) {
		prefs.edit().putString(key, activationKey).commit();
	}
}
