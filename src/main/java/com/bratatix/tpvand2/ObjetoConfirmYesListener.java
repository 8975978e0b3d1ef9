package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * SI of the delete dialog: deletes the edited row of objetos and closes the editor.
 */
class ObjetoConfirmYesListener implements DialogInterface.OnClickListener {
    final objetos owner;

    ObjetoConfirmYesListener(objetos owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Database.execute("DELETE FROM objetos WHERE ID=" + Integer.parseInt(owner.mesaId));
        owner.finish();
    }
}
