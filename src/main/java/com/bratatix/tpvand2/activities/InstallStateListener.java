package com.bratatix.tpvand2.activities;

import dorvitec.SyncState;
import dorvitec.SyncStateListener;

/**
 * Hands the install service's state changes to the install screen.
 */
class InstallStateListener implements SyncStateListener {
    final PdaInstallActivity activity;

    InstallStateListener(PdaInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatus(String s) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStateChanged(SyncState state) {
        activity.onInstallStateChanged(state);
    }
}
