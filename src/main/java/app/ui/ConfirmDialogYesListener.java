package app.ui;

import android.content.DialogInterface;

// Yes button of the confirmation dialog: runs its yes action.
class ConfirmDialogYesListener implements DialogInterface.OnClickListener {
    final ConfirmDialogRunnable owner;

    ConfirmDialogYesListener(ConfirmDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.yesAction != null) {
            owner.yesAction.run();
        }
    }
}
