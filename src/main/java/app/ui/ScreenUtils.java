/*
 * Reads the default display's metrics through the application context's WindowManager and converts
 * between pixels, dp and sp. Each call queries the display afresh, so results follow the current
 * orientation. The *_N helpers choose between plain metrics and real metrics, which on API 17+
 * come from getRealMetrics.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import app.core.UiThread;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;

public class ScreenUtils {
    public static double getScreenHeightDp() {
        DisplayMetrics metrics = currentDisplayMetrics();
        // Pixels divided by density give dp, e.g. 1920 px at density 3.0 is 640 dp.
        return metrics.heightPixels / metrics.density;
    }

    public static int getScreenHeightPx() {
        return currentDisplayMetrics().heightPixels;
    }

    public static double getScreenWidthDp() {
        DisplayMetrics metrics = currentDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    public static int getScreenWidthPx() {
        return currentDisplayMetrics().widthPixels;
    }

    // Los metodos *_N son para mantener compatibilidad
    // con Android viejos
    @Deprecated
    public static DisplayMetrics displayMetricsOf_N(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    @Deprecated
    public static DisplayMetrics realDisplayMetricsOf_N(Display display) {
        // getRealMetrics exists only from API 17; older devices fall back to the plain metrics.
        return SDK_INT >= JELLY_BEAN_MR1 ? realDisplayMetricsOf(display) : displayMetricsOf_N(display);
    }

    @RequiresApi(JELLY_BEAN_MR1)
    private static DisplayMetrics realDisplayMetricsOf(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include areas such as the navigation bar that getMetrics may leave out.
        display.getRealMetrics(metrics);
        return metrics;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static int getRealScreenHeightPx() {
        return currentRealDisplayMetrics().heightPixels;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static int getRealScreenWidthPx() {
        return currentRealDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape() {
        DisplayMetrics metrics = currentDisplayMetrics();
        // A square screen counts as portrait, since only a strictly wider screen is landscape.
        return metrics.heightPixels < metrics.widthPixels;
    }

    public static int pxToDp(int px) {
        DisplayMetrics metrics = currentDisplayMetrics();
        // Rounded to the nearest dp, e.g. 100 px at density 1.5 gives 66.67, which rounds to 67.
        return Math.round((float) px / metrics.density);
    }

    public static int spToPx(float sp) {
        DisplayMetrics metrics = currentDisplayMetrics();
        // scaledDensity includes the user's font scale, so sp values grow with the system text
        // size setting.
        return Math.round(sp * metrics.scaledDensity);
    }

    public static int dpToPx(double dp) {
        DisplayMetrics metrics = currentDisplayMetrics();
        // The double is narrowed to float before conversion; 32 dp at density 1.5 yields 48 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dp, metrics));
    }

    @SuppressWarnings("deprecation")
    public static Display getDefaultDisplay2() {
        WindowManager windowManager = (WindowManager) UiThread.getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public static DisplayMetrics currentDisplayMetrics() {
        return displayMetricsOf_N(getDefaultDisplay2());
    }

    public static DisplayMetrics currentRealDisplayMetrics() {
        return realDisplayMetricsOf_N(getDefaultDisplay2());
    }

    public static boolean isPortrait() {
        return !isLandscape();
    }

    public static boolean isPortraitOrientation() {
        return isPortrait();
    }
}
