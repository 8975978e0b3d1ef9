package app.ui;

import app.core.UiThread;

/**
 * Gets string resources through the application context
 */
public class ResourceUtils {
    /**
     * Resolves against UiThread.getContext(), not a caller context, so no Activity is needed.
     */
    public static String getString2(int resourceId) {
        return UiThread.getContext().getString(resourceId);
    }
}
