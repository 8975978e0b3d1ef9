package com.bratatix.tpvand2;

import android.view.View;

/**
 * Picks the background colour of the operator button.
 */
class OperariosColorFondoClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosColorFondoClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { new ColorPicker(owner, owner.colorFondoField, owner.colorFondoField, true, owner).launchDialog(); }
}
