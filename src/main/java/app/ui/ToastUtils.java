/*
 * Logs messages and shows them as long toasts; every path ends in showToastFor, which hands a
 * ToastRunnable to UiThread.runOnUiThread.
 */
package app.ui;

import android.widget.Toast;

import app.core.UiThread;
import app.log.ErrorLog;

public class ToastUtils {

    public static void logAndShowToast(String message) {
        ErrorLog.l(message);
        showToast(message);
    }

    public static void logErrorAndShowToast(String friendlyMessage, Throwable throwable) {
        ErrorLog.e(friendlyMessage, throwable);
        // The toast shows the friendly text followed by the throwable's class and message, e.g.
        // "Save failed: java.io.IOException: disk".
        showToast(friendlyMessage + ": " + throwable.toString());
    }

    public static void showToast(String message) {
        showToastFor(message, Toast.LENGTH_LONG);
    }

    public static void showToastFor(String message, int duration) {
        UiThread.runOnUiThread(new ToastRunnable(message, duration));
    }
}
