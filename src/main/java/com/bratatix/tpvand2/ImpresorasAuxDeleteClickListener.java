package com.bratatix.tpvand2;

import android.view.View;

/** Asks to confirm the deletion of the checked printers. */
class ImpresorasAuxDeleteClickListener implements View.OnClickListener {
    final impresorasaux owner;

    ImpresorasAuxDeleteClickListener(impresorasaux owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.showConfirmDialog(null, "¿Está seguro que desea borrar los elementos seleccionados?");
    }
}
