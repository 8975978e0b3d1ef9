package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by idcobro, fecha_fin and reloads the list. */
class ConflictosCobroClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosCobroClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.order_by = "idcobro, fecha_fin";
        this.owner.loadCuentas();
    }
}
