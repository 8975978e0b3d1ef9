package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by numero_mesa, fecha_fin and reloads the list. */
class ConflictosMesaClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosMesaClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.order_by = "numero_mesa, fecha_fin";
        this.owner.loadCuentas();
    }
}
