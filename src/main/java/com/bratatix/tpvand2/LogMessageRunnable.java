/*
 * Runnable that shows a message as a toast and also writes it to the Database log, both in the
 * same run.
 */
package com.bratatix.tpvand2;

import app.ui.ToastUtils;

class LogMessageRunnable implements Runnable {
    final cierrecaja at;
    final String message;

    @Override
    public void run() {
        // The same text goes to the screen and to the log, so the two always match.
        ToastUtils.showToast(this.message);
        Database.logMessage(this.message);
    }

    LogMessageRunnable(final cierrecaja at, final String message) {
        this.at = at;
        this.message = message;
    }
}
