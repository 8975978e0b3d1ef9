/*
 * Callback interface that receives an installation's outcome flag, message and settings state.
 */
package app.galrolor;

import app.install.InstallSettings;

public interface InstallCallback {
    public void onInstallFinished(boolean changed, String message, InstallSettings state);
}
