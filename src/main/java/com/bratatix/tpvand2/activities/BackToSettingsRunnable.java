package com.bratatix.tpvand2.activities;

import android.content.Intent;

/**
 * The PDA cannot be installed with its settings: back to the launch settings.
 */
class BackToSettingsRunnable implements Runnable {
    final PdaInstallActivity activity;

    BackToSettingsRunnable(PdaInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, LaunchSettingsActivity.class);
        intent.putExtra("showSettings", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
