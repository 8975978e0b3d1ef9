package com.bratatix.tpvand2;

import android.view.View;

/**
 * Closes the fcobro editor without saving.
 */
class FcobroCerrarClickListener implements View.OnClickListener {
    final fcobro owner;

    FcobroCerrarClickListener(fcobro owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.finish(); }
}
