package com.bratatix.tpvand2.activities;

import android.content.DialogInterface;

/**
 * Cancel of the technician's prompt.
 */
class TechnicianKeyCancelListener implements DialogInterface.OnClickListener {
    final LaunchSettingsActivity activity;

    TechnicianKeyCancelListener(LaunchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
