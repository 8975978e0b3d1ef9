package com.bratatix.tpvand2;

import android.view.View;

class ConflictosMasClickListener implements View.OnClickListener {
    final conflictos owner;

    ConflictosMasClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.showOptionsMenu();
    }
}
