package app.print;

import android.util.Log;

/**
 * Log of the built-in printer library, by level; logBytes writes a buffer in hex.
 */
public class PrintLog {
    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void errorLog(String tag, String message) {
        Log.e(tag, message);
    }

    public static void verboseLog(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logBytes(String tag, byte[] data) {
        Log.d(tag, data == null ? "null" : data.length + " bytes: " + ByteUtils2.toHexUpper(data));
    }
}
