package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * NO of the delete dialog.
 */
class OperariosConfirmDialogNoListener implements DialogInterface.OnClickListener {
    final operarios owner;

    OperariosConfirmDialogNoListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
}
