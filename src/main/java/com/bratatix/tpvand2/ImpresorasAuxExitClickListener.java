package com.bratatix.tpvand2;

import android.view.View;

/** Closes the impresorasaux screen. */
class ImpresorasAuxExitClickListener implements View.OnClickListener {
    final impresorasaux owner;

    ImpresorasAuxExitClickListener(impresorasaux owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
