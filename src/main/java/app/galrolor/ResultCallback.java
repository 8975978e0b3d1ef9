/*
 * Declares a callback reporting success, a message and install settings.
 */
package app.galrolor;

import app.install.InstallSettings;

public interface ResultCallback {
        void onResult(boolean success, String message, InstallSettings instSettings);
    }
