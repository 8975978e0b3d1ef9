package com.bratatix.tpvand2;

import android.view.View;

class ConflictosCloseClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosCloseClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.finish();
    }
}
