package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by serie, numero and reloads the list. */
class ConflictosNumeroClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosNumeroClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.order_by = "serie, numero";
        this.at.loadCuentas();
    }
}
