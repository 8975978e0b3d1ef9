package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by fecha_fin and reloads the list. */
class ConflictosHoraClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosHoraClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.order_by = "fecha_fin";
        this.owner.loadCuentas();
    }
}
