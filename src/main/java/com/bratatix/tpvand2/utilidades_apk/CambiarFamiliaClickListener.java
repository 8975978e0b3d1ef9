package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * Asks before the id of a family is changed.
 */
class CambiarFamiliaClickListener implements View.OnClickListener {
    final cambiar_ids owner;

    CambiarFamiliaClickListener(cambiar_ids owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showFamiliaConfirmDialog("CONFIRME POR FAVOR!!!", "CAMBIAR EL ID DE FAMILIA " + owner.familiaId1Field.getText() + " POR " + owner.familiaId2Field.getText() + "?");
    }
}
