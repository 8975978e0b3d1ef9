package com.bratatix.tpvand2.activities;

import com.bratatix.tpvand2.AppUtils;

import callback.TaskResultListener;

/**
 * Told how a restore started from the launch settings ended. After a good restore the app starts
 * again from the launcher, which checks the restored database; after an error (already shown by
 * the restore) the settings screen stays.
 */
class RestoreDoneCallback implements TaskResultListener {
    final LaunchSettingsActivity activity;

    RestoreDoneCallback(LaunchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        AppUtils.restartToSerialActivity(activity);
    }

    @Override
    public void onError(Exception exception) {
    }
}
