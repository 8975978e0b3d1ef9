/*
 * Reports a finished restore on the UI thread. With showMessage set, the listener's onSuccess runs
 * from the message dialog's callback; otherwise it runs at once. A null listener is skipped in
 * both cases.
 */
package app.backup;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

class RestoreSuccessNotifier implements Runnable {
    final RestoreTask task;
    final String message;

    private static void notifyListener(TaskResultListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void run() {
        if (this.task.showMessage) {
            String str = this.message;
            TaskResultListener listener = this.task.listener;
            AlertDialogUtils.showWarningNoContextThen(str, () -> notifyListener(listener));
        } else if (this.task.listener != null) {
            this.task.listener.onSuccess();
        }
    }

    RestoreSuccessNotifier(RestoreTask restoreTask, String message) {
        this.task = restoreTask;
        this.message = message;
    }
}
