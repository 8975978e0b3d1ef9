package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * Asks before the id of a client is changed.
 */
class CambiarClienteClickListener implements View.OnClickListener {
    final cambiar_ids owner;

    CambiarClienteClickListener(cambiar_ids owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showClienteConfirmDialog("CONFIRME POR FAVOR!!!", "CAMBIAR EL ID DE CLIENTE " + owner.nombre1Field.getText() + " POR " + owner.nombre2Field.getText() + "?");
    }
}
