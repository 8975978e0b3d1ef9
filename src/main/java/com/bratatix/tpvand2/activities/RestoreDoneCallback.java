package com.bratatix.tpvand2.activities;

import com.bratatix.tpvand2.AppUtils;

import callback.CharTranslationMap;

/**
 * Told how a restore started from the launch settings ended. After a good restore the app starts
 * again from the launcher, which checks the restored database; after an error (already shown by
 * the restore) the settings screen stays.
 */
class RestoreDoneCallback implements CharTranslationMap {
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
