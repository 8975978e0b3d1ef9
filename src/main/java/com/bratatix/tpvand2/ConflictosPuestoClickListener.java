package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by id_puesto, fecha_fin and reloads the list. */
class ConflictosPuestoClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosPuestoClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.order_by = "id_puesto, fecha_fin";
        this.owner.loadCuentas();
    }
}
