/*
 * Reports a failed restore on the UI thread. With showError set, the exception text is formatted
 * into an error dialog and the listener, if any, is told from the dialog action; otherwise the
 * listener is told at once. Unlike the backup notifier, no finish callback is run.
 */
package app.backup;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

import com.bratatix.loomis.R;

import java.util.Locale;

class RestoreErrorNotifier implements Runnable {
    final RestoreTask task;
    final Exception error;

    @Override
    public void run() {
        if (this.task.showError) {
            String message = String.format(Locale.US, this.task.activity.getString(R.string.SOFYDBUTILS_BACKUPRESTORE_RESTORE_ERROR), this.error.toString());
            TaskResultListener listener = this.task.listener;
            Exception exc = this.error;
            AlertDialogUtils.showErrorNoContextWithAction(message, () -> notifyError(listener, exc));
        } else if (this.task.listener != null) {
            this.task.listener.onError(this.error);
        }
    }

    RestoreErrorNotifier(RestoreTask restoreTask, Exception error) {
        this.task = restoreTask;
        this.error = error;
    }

    private static void notifyError(TaskResultListener listener, Exception exc) {
        if (listener != null) {
            listener.onError(exc);
        }
    }
}
