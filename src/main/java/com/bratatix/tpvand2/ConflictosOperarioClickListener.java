package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by nombre_operario, fecha_fin and reloads the list. */
class ConflictosOperarioClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosOperarioClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.order_by = "nombre_operario, fecha_fin";
        this.owner.loadCuentas();
    }
}
