package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * SI of the password dialog: stores the typed password, or none when the field is blank.
 */
class OperariosYesNoDialogYesListener implements DialogInterface.OnClickListener {
    final operarios owner;

    OperariosYesNoDialogYesListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) { owner.savePassword(); }
}
