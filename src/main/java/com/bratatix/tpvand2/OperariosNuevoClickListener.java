package com.bratatix.tpvand2;

import android.view.View;

/**
 * Adds a new operator and loads it into the editor.
 */
class OperariosNuevoClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosNuevoClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.createNewOperario(); }
}
