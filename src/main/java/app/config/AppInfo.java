package app.config;

import android.content.Context;

/**
 * Name, version and folders of the running app, filled by the Application when it starts.
 */
public class AppInfo {
	public static Context context;
	/** Folder name of the app's logs. */
	public static String appName;
	/** Software name and version as the invoice records and the audit log give them. */
	public static String name;
	public static String version;
	public static String filesDir;
	public static String dataDir;
	public static String baseDir;
	public static String appDir;
	public static String tempDirPath;
}
