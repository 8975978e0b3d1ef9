package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by idcobro, fecha_fin and reloads the list. */
class ConflictosCobroClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosCobroClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.order_by = "idcobro, fecha_fin";
        this.at.loadCuentas();
    }
}
