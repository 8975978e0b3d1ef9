package com.bratatix.tpvand2;

import android.view.View;

/**
 * Picks the text colour of the operator button.
 */
class OperariosColorLetrasClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosColorLetrasClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { new ColorPicker(owner, owner.colorLetrasField, owner.colorLetrasField, true, owner).launchDialog(); }
}
