package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * SI of the delete dialog: deletes the zone and closes the editor.
 */
class SalaConfirmYesListener implements DialogInterface.OnClickListener {
    final sala owner;

    SalaConfirmYesListener(sala owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) { DatabaseHelper.execute("DELETE FROM zonas WHERE id=" + Integer.parseInt(owner.salaId)); owner.finish(); }
}
