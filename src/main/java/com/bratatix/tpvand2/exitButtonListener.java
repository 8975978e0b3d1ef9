package com.bratatix.tpvand2;

import android.view.View;

/** Closes the impresorasaux screen. */
class exitButtonListener implements View.OnClickListener {
    final impresorasaux owner;

    exitButtonListener(impresorasaux owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
