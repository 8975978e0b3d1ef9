package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values kept by group and key: each group is one shared-preferences file of the app.
 * A value is written at once, so it survives the app stopping right after.
 */
public class SettingsStore {
    private final Context context;

    public SettingsStore(Context context) {
        this.context = context;
    }

    private SharedPreferences group(String group) {
        return context.getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    /** The value, or null when the key is not stored. */
    public String getString(String group, String key) {
        return group(group).getString(key, null);
    }

    public void putString(String group, String key, String value) {
        group(group).edit().putString(key, value).commit();
    }
}
