package com.bratatix.tpvand2;

import android.view.View;

/**
 * Closes fcobros.
 */
class FcobrosSalirClickListener implements View.OnClickListener {
    final fcobros owner;

    FcobrosSalirClickListener(fcobros owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.finish(); }
}
