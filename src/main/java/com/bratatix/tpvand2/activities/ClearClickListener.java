package com.bratatix.tpvand2.activities;

/**
 * The PDA cannot be loaded from itself: back to the launch settings.
 */
class ClearClickListener extends Digit9Listener {
    ClearClickListener(PdaInstallActivity activity) {
        super(activity);
    }
}
