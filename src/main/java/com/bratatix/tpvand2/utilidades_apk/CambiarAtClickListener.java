package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * Asks before the id of an article is changed.
 */
class CambiarAtClickListener implements View.OnClickListener {
    final cambiar_ids owner;

    CambiarAtClickListener(cambiar_ids owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showArticuloConfirmDialog("CONFIRME POR FAVOR!!!", "CAMBIAR EL ID DE ARTICULO " + owner.parametro1Field.getText() + " POR " + owner.parametro2Field.getText() + "?");
    }
}
