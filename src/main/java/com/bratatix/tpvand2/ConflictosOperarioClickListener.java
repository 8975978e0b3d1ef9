package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by nombre_operario, fecha_fin and reloads the list. */
class ConflictosOperarioClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosOperarioClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.order_by = "nombre_operario, fecha_fin";
        this.at.loadCuentas();
    }
}
