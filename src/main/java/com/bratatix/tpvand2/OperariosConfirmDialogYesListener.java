package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * SI of the delete dialog: deletes the operator with its access rows and closes the editor.
 */
class OperariosConfirmDialogYesListener implements DialogInterface.OnClickListener {
    final operarios owner;

    OperariosConfirmDialogYesListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) { DatabaseHelper.execute("DELETE FROM accesos WHERE Usuario=" + Integer.parseInt(owner.userId)); DatabaseHelper.execute("DELETE FROM cl011997 WHERE ID=" + Integer.parseInt(owner.userId)); owner.finish(); }
}
