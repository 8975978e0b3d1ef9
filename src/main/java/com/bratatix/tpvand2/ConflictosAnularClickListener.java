package com.bratatix.tpvand2;

import android.view.View;

/** Deletes the selected account in conflict with its lines. */
class ConflictosAnularClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosAnularClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.deleteCuenta();
    }
}
