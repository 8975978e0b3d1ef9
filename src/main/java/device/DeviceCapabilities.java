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

    /**
     * True when the built-in printer takes 80 mm paper (576 dots a line) instead of 58 mm (384):
     * the counter terminals, whose smallest screen side is a tablet's (600 dp or more), carry the
     * wide printer; the handhelds the narrow one.
     */
    public static boolean isWidePrinter() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * True on a managed device whose owner forbids installing apps from outside its store, so the
     * app cannot update itself.
     */
    public static boolean isRestricted() {
        android.os.UserManager um = (android.os.UserManager) UiThread.getContext().getSystemService(Context.USER_SERVICE);
        return um != null && um.hasUserRestriction(android.os.UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }

    /**
     * True when the device has the setting screen where the user lets this app install updates.
     */
    public static boolean isAllowed(Activity activity) {
        Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                android.net.Uri.parse("package:" + activity.getPackageName()));
        return i.resolveActivity(activity.getPackageManager()) != null;
    }
}
