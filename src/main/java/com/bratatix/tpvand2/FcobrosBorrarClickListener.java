package com.bratatix.tpvand2;

import android.view.View;

/**
 * Asks to confirm the deletion of the checked payment methods.
 */
class FcobrosBorrarClickListener implements View.OnClickListener {
    final fcobros owner;

    FcobrosBorrarClickListener(fcobros owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.showConfirmDialog(null, "¿Está seguro que desea borrar las formas de cobro seleccionadas?"); }
}
