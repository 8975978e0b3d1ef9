package app.backup;

import app.ui.AlertDialogUtils;

import callback.CharTranslationMap;

/**
 * Posted to the UI thread after a restore. Only the listener is told, with no runnable to run, and
 * it is told after the dialog when a message is shown.
 */
class RestoreSuccessNotifier implements Runnable {
    final RestoreTask task;
    final String message;

    private static void notifyListener(CharTranslationMap charTranslationMap) {
        if (charTranslationMap != null) {
            charTranslationMap.onSuccess();
        }
    }

    @Override
    public void run() {
        if (this.task.showMessage) {
            String str = this.message;
            CharTranslationMap charTranslationMap = this.task.listener;
            AlertDialogUtils.showWarningNoContextThen(str, () -> notifyListener(charTranslationMap));
        } else if (this.task.listener != null) {
            this.task.listener.onSuccess();
        }
    }

    RestoreSuccessNotifier(RestoreTask restoreTask, String message) {
        this.task = restoreTask;
        this.message = message;
    }
}
