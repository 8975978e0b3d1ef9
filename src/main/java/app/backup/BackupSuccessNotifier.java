/*
 * Reports a finished backup on the UI thread. With showMessage set, the message dialog is shown
 * and the listener and the task's onSuccess run afterwards from its callback; otherwise both run
 * at once.
 */
package app.backup;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

class BackupSuccessNotifier implements Runnable {
    final BackupTask task;
    final String message;

    private static void notifyAndRun(TaskResultListener listener, Runnable runnable) {
        if (listener != null) {
            listener.onSuccess();
        }
        runnable.run();
    }

    @Override
    public void run() {
        if (this.task.showMessage) {
            String str = this.message;
            TaskResultListener listener = this.task.listener;
            Runnable runnable = this.task.onSuccess;
            AlertDialogUtils.showWarningNoContextThen(str, () -> notifyAndRun(listener, runnable));
        } else {
            if (this.task.listener != null) {
                this.task.listener.onSuccess();
            }
            // onSuccess is run without a null check, so a task must be built with one.
            this.task.onSuccess.run();
        }
    }

    BackupSuccessNotifier(BackupTask backupTask, String message) {
        this.task = backupTask;
        this.message = message;
    }
}
