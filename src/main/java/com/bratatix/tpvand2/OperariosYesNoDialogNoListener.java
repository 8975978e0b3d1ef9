package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * NO of the password dialog.
 */
class OperariosYesNoDialogNoListener implements DialogInterface.OnClickListener {
    final operarios owner;

    OperariosYesNoDialogNoListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
}
