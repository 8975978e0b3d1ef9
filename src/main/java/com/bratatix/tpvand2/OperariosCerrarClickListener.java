package com.bratatix.tpvand2;

import android.view.View;

/**
 * Closes the operator editor without saving.
 */
class OperariosCerrarClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosCerrarClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.finish(); }
}
