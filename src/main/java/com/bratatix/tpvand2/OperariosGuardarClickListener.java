package com.bratatix.tpvand2;

import android.view.View;

/**
 * Saves the operator and closes the editor.
 */
class OperariosGuardarClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosGuardarClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.saveOperario(); owner.finish(); }
}
