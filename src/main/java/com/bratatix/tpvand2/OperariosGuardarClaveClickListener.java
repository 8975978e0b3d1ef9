package com.bratatix.tpvand2;

import android.view.View;

/**
 * Stores the typed password of the operator.
 */
class OperariosGuardarClaveClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosGuardarClaveClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.savePassword(); }
}
