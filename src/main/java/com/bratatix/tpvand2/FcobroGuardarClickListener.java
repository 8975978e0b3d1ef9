package com.bratatix.tpvand2;

import android.view.View;

/**
 * Saves the payment method being edited and closes the editor.
 */
class FcobroGuardarClickListener implements View.OnClickListener {
    final fcobro owner;

    FcobroGuardarClickListener(fcobro owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.saveFormaCobro(); owner.finish(); }
}
