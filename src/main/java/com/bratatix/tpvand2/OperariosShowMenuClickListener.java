package com.bratatix.tpvand2;

import android.view.View;

/**
 * Shows the options menu of the operator editor.
 */
class OperariosShowMenuClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosShowMenuClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.showOptionsMenu(); }
}
