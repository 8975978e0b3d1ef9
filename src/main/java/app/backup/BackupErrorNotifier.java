/*
 * Reports a failed backup on the UI thread, then runs the task's finish callback. With showError
 * set, a formatted error dialog is shown and the listener hears of the error from the dialog
 * action; otherwise the listener, if any, is told directly.
 */
package app.backup;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

import com.bratatix.loomis.R;

import java.util.Locale;

class BackupErrorNotifier implements Runnable {
    final BackupTask task;
    final Exception error;

    @Override
    public void run() {
        if (this.task.showError) {
            String errorText = this.error.toString();
            // ENOSPC is the POSIX no-space-left error code, so such failures get a fixed
            // storage-full text instead of the raw exception string.
            if (errorText.contains("ENOSPC")) {
                errorText = "No hay espacio de almacenamiento en el disco.";
            }
            String message = String.format(Locale.US, this.task.activity.getString(R.string.SOFYDBUTILS_BACKUPRESTORE_BACKUP_ERROR), errorText);
            TaskResultListener listener = this.task.listener;
            Exception exc = this.error;
            AlertDialogUtils.showErrorNoContextWithAction(message, () -> notifyError(listener, exc));
        } else if (this.task.listener != null) {
            this.task.listener.onError(this.error);
        }
        this.task.onFinish.run();
    }

    BackupErrorNotifier(BackupTask backupTask, Exception error) {
        this.task = backupTask;
        this.error = error;
    }

    private static void notifyError(TaskResultListener listener, Exception exc) {
        if (listener != null) {
            listener.onError(exc);
        }
    }
}
