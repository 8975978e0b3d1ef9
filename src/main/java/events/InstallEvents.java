package events;

import app.core.UiThread;

/** What the app does when an install of the sale-point installer ends. */
public class InstallEvents {
    /**
     * A download install has replaced this machine's data with the central's: the app starts
     * again from its launcher so every screen and cached setting reads the new data.
     */
    public static void onDownloadInstallFinished() {
        UiThread.restartApp();
    }
}
