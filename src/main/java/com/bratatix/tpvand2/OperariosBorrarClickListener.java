package com.bratatix.tpvand2;

import android.view.View;

/**
 * Asks to confirm the deletion of the operator.
 */
class OperariosBorrarClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosBorrarClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.showConfirmDialog(null, "¿Está seguro que desea borrar el operario?"); }
}
