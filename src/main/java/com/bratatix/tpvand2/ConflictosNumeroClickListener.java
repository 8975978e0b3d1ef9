package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by serie, numero and reloads the list. */
class ConflictosNumeroClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosNumeroClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.order_by = "serie, numero";
        this.owner.loadCuentas();
    }
}
