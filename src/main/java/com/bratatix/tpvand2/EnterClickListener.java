package com.bratatix.tpvand2;

import android.view.View;
import android.widget.Button;

/**
 * ENTRAR button of the branded operator dialog: checks the typed password of the selected
 * operator (validatePassword shows the back button when it moves on to the cash-opening panel).
 */
class EnterClickListener implements View.OnClickListener {
    final OperariosDialog dialog;
    final Button backButton;

    EnterClickListener(OperariosDialog dialog, Button backButton) {
        this.dialog = dialog;
        this.backButton = backButton;
    }

    @Override
    public void onClick(View v) {
        dialog.validatePassword();
    }
}
