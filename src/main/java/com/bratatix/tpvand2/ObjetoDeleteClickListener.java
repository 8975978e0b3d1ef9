package com.bratatix.tpvand2;

import android.view.View;

/**
 * Asks to confirm the deletion of the floor object being edited.
 */
class ObjetoDeleteClickListener implements View.OnClickListener {
    final objetos owner;

    ObjetoDeleteClickListener(objetos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.showConfirmDialog(null, "¿Está seguro que desea borrar el elemento?");
    }
}
