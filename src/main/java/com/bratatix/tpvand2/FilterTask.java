package com.bratatix.tpvand2;

import java.util.TimerTask;

import app.core.UiThread;

/**
 * Debounced name filter of ParametrosActivity: reloads the lists on the UI thread.
 */
class FilterTask extends TimerTask {
    final ParametrosActivity activity;

    FilterTask(ParametrosActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        UiThread.post(() -> activity.refreshLists());
    }
}
