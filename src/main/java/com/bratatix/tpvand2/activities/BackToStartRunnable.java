package com.bratatix.tpvand2.activities;

import android.content.Intent;

import com.bratatix.tpvand2.numserie;

/**
 * After the PDA install: back to the start screen.
 */
class BackToStartRunnable implements Runnable {
    final PdaInstallActivity activity;

    BackToStartRunnable(PdaInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, numserie.class));
        activity.finish();
    }
}
