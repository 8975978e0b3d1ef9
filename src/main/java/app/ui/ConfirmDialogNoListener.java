package app.ui;

import android.content.DialogInterface;

// No button of the confirmation dialog: runs its no action.
class ConfirmDialogNoListener implements DialogInterface.OnClickListener {
    final ConfirmDialogRunnable owner;

    ConfirmDialogNoListener(ConfirmDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.noAction != null) {
            owner.noAction.run();
        }
    }
}
