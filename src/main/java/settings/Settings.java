package settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.UiThread;

/** Values kept on this device, by key, in the app's "settings" preferences. */
public class Settings {
    private final SharedPreferences prefs = UiThread.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
