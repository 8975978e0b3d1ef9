package com.bratatix.tpvand2.activities;

/**
 * The PDA cannot be loaded from itself: back to the launch settings.
 */
class SelfLoadBackToSettingsRunnable extends BackToSettingsRunnable {
    SelfLoadBackToSettingsRunnable(PdaInstallActivity activity) {
        super(activity);
    }
}
