package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * SI of the till question of cambiar_ids: the till (puesto) gets the new id, and so do its sales.
 */
class PuestoIdYesListener implements DialogInterface.OnClickListener {
    final cambiar_ids owner;

    PuestoIdYesListener(cambiar_ids owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClienteIdYesListener.changeId(owner, owner.puestoId1Field.getText().toString(), owner.puestoId2Field.getText().toString(),
                "UPDATE puestos SET ID = ? WHERE ID = ?",
            "UPDATE p1011997 SET ID_PUESTO = ? WHERE ID_PUESTO = ?");
    }
}
