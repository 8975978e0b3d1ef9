package com.bratatix.tpvand2;

import android.view.View;

class ConflictosMasClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosMasClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.showOptionsMenu();
    }
}
