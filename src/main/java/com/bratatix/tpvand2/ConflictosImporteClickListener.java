package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by total, fecha_fin and reloads the list. */
class ConflictosImporteClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosImporteClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.order_by = "total, fecha_fin";
        this.owner.loadCuentas();
    }
}
