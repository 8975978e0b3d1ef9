package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by numero_mesa, fecha_fin and reloads the list. */
class ConflictosMesaClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosMesaClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.order_by = "numero_mesa, fecha_fin";
        this.at.loadCuentas();
    }
}
