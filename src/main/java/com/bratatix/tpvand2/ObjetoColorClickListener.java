package com.bratatix.tpvand2;

import android.view.View;

/**
 * Opens the colour picker on the label colour field of the objetos editor.
 */
class ObjetoColorClickListener implements View.OnClickListener {
    final objetos owner;

    ObjetoColorClickListener(objetos owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        new ColorPicker(owner, owner.colorEdit, owner.colorEdit, true, owner).launchDialog();
    }
}
