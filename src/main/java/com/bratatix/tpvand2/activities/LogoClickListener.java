package com.bratatix.tpvand2.activities;

import android.content.Intent;

import com.bratatix.tpvand2.numserie;

/**
 * After the PDA install: back to the start screen.
 */
class LogoClickListener implements Runnable {
    final PdaInstallActivity activity;

    LogoClickListener(PdaInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, numserie.class));
        activity.finish();
    }
}
