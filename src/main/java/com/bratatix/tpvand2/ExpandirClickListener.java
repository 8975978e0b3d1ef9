package com.bratatix.tpvand2;

import android.view.View;

/** Shows or hides the detail panel beside the accounts. */
class ExpandirClickListener implements View.OnClickListener {
    final cierrecaja owner;

    ExpandirClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.detallesPanel.setVisibility(owner.detallesPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
