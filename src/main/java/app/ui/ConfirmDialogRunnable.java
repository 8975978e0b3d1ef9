/*
 * Carries one dialog request. When run, it shows the request through
 * AlertDialogUtils.showNativeDialog or, if that returns false, as a plain AlertDialog whose
 * buttons get listeners built from this same object.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;

import app.log.ErrorLog;

// A Runnable that shows a confirmation dialog.
class ConfirmDialogRunnable implements Runnable {
    /**
     * Fixed copy of the request, read again by the button listeners that receive this instance.
     */
    final String title;
    final String message;
    final boolean allowNo;
    final Context context;
    final Runnable yesAction;
    final Runnable noAction;
    final boolean isError;
    final Runnable checkboxAction;

    @Override
    public void run() {
        // Only the title, message and allowNo are logged; the context and callbacks are left out.
        ErrorLog.i("AlertDialogUtils.confirm(context = [...], title = %s, message = %s, allowNo = %b, ...)", title, message, allowNo);

        // Try the dialog class provided by the host app, if present
        if (AlertDialogUtils.showNativeDialog(context, title, message, allowNo, yesAction, noAction, isError, checkboxAction)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the back key or an outside touch cannot dismiss the dialog without a
        // button choice.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);

        // Yes/No or just OK
        if (allowNo) {
            builder.setPositiveButton(
                    ResourceUtils.getString2(android.R.string.yes),
                    new ConfirmDialogYesListener(this)
            );
            builder.setNegativeButton(
                    ResourceUtils.getString2(android.R.string.no),
                    new ConfirmDialogNoListener(this)
            );

        } else {
            // A single OK button; its listener also receives this whole request.
            builder.setPositiveButton(
                    ResourceUtils.getString2(android.R.string.ok),
                    new ConfirmDialogOkListener(this)
            );
        }

        builder.show();
    }

    ConfirmDialogRunnable(
        String title,
        String message,
        boolean allowNo,
        Context context,
        Runnable yesAction,
        Runnable noAction,
        boolean isError,
        Runnable checkboxAction
    ) {
        this.title = title;
        this.message = message;
        this.allowNo = allowNo;
        this.context = context;
        this.yesAction = yesAction;
        this.noAction = noAction;
        this.isError = isError;
        this.checkboxAction = checkboxAction;
    }
}
