package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * SI of the family question of cambiar_ids: the family gets the new id, and so do its articles.
 */
class FamiliaIdYesListener implements DialogInterface.OnClickListener {
    final cambiar_ids owner;

    FamiliaIdYesListener(cambiar_ids owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClienteIdYesListener.changeId(owner, owner.familiaId1Field.getText().toString(), owner.familiaId2Field.getText().toString(),
                "UPDATE fa011997 SET ID = ? WHERE ID = ?",
            "UPDATE at011997 SET FAMILIA = ? WHERE FAMILIA = ?");
    }
}
