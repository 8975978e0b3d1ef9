package app.mysqlutil;

import android.content.Context;

import app.model.ConnectionSettings;

import com.bratatix.tpvand2.DatabaseHelper;

/**
 * Sets the app's database access up again after its settings may have changed.
 */
public class AppDbInitializer {
	/**
	 * Re-reads the saved connection settings when reload is set and reopens the app's shared
	 * connection when reconnect is set.
	 */
	public static void reconfigure(Context context, boolean reload, boolean reconnect) {
		if (reload) {
			ConnectionSettings.load();
		}
		if (reconnect) {
			DatabaseHelper.connect();
		}
	}
}
