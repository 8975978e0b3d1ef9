package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by id_puesto, fecha_fin and reloads the list. */
class ConflictosPuestoClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosPuestoClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.order_by = "id_puesto, fecha_fin";
        this.at.loadCuentas();
    }
}
