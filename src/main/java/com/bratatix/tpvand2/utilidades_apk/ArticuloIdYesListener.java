package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * SI of the article question of cambiar_ids: the article gets the new id, and so do the sale lines that hold it.
 */
class ArticuloIdYesListener implements DialogInterface.OnClickListener {
    final cambiar_ids owner;

    ArticuloIdYesListener(cambiar_ids owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClienteIdYesListener.changeId(owner, owner.parametro1Field.getText().toString(), owner.parametro2Field.getText().toString(),
                "UPDATE at011997 SET ID = ? WHERE ID = ?",
            "UPDATE p2011997 SET CODART = ? WHERE CODART = ?");
    }
}
