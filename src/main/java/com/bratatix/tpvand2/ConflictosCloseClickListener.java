package com.bratatix.tpvand2;

import android.view.View;

class ConflictosCloseClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosCloseClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.finish();
    }
}
