package device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.core.UiThread;

/**
 * What the device running the app offers: its serial number, and bringing the app back to the
 * front once a card transaction that another app (the terminal's) took over has ended.
 */
public class DeviceCapabilities {

    /** A card transaction is running; set and cleared by the card-terminal integration. */
    public static volatile boolean transactionInProgress = false;

    /**
     * From Android 8 the serial is read through Build.getSerial instead of Build.SERIAL.
     */
    public static boolean isSerialAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Build.SERIAL when the app may not read the serial.
     */
    @SuppressWarnings("deprecation")
    public static String readSerial(Context context) {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }

    /**
     * True when no activity of the app is left in front to show the transaction's result on.
     */
    public static boolean needsRestore() {
        Activity a = UiThread.currentActivity();
        return a == null || a.isFinishing();
    }

    /**
     * Brings the app's task back in front of the terminal's app.
     */
    public static void restore(Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (i == null) return;
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(i);
    }
}
