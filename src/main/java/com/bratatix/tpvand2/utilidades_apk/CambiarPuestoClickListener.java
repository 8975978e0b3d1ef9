package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * Asks before the id of a till (puesto) is changed.
 */
class CambiarPuestoClickListener implements View.OnClickListener {
    final cambiar_ids owner;

    CambiarPuestoClickListener(cambiar_ids owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showPuestoConfirmDialog("CONFIRME POR FAVOR!!!", "CAMBIAR EL ID DE PUESTO " + owner.puestoId1Field.getText() + " POR " + owner.puestoId2Field.getText() + "?");
    }
}
