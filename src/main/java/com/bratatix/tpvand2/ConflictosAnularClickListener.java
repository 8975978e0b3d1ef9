package com.bratatix.tpvand2;

import android.view.View;

/** Deletes the selected account in conflict with its lines. */
class ConflictosAnularClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosAnularClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.deleteCuenta();
    }
}
