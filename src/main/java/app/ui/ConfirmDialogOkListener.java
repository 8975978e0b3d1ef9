package app.ui;

import android.content.DialogInterface;

// OK button of the message dialog: runs its action.
class ConfirmDialogOkListener implements DialogInterface.OnClickListener {
    final ConfirmDialogRunnable owner;

    ConfirmDialogOkListener(ConfirmDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.yesAction != null) {
            owner.yesAction.run();
        }
    }
}
