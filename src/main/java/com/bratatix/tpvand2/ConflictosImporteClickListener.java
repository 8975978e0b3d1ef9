package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by total, fecha_fin and reloads the list. */
class ConflictosImporteClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosImporteClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.order_by = "total, fecha_fin";
        this.at.loadCuentas();
    }
}
