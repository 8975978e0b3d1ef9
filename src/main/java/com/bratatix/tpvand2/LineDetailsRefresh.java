package com.bratatix.tpvand2;

/** Redraws the sales screen after a line's details changed (runs on the UI thread). */
class LineDetailsRefresh implements Runnable {
    final PendientesCallback callback;

    LineDetailsRefresh(PendientesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.refreshScreen();
    }
}
