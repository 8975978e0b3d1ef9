package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by fecha_fin and reloads the list. */
class ConflictosHoraClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosHoraClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.order_by = "fecha_fin";
        this.at.loadCuentas();
    }
}
