package com.bratatix.tpvand2;

import android.view.View;

/**
 * ABRIR CAJA button of the branded operator dialog: opens the cash and logs the validated
 * operator in, as validatePassword does when the cash is already open.
 */
class OpenCashClick implements View.OnClickListener {
    final OperariosDialog dialog;

    OpenCashClick(OperariosDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        pendientes.cashOpen = true;
        dialog.callback.onOperatorSelected(dialog.selectedIndex, false, dialog.loginStatus);
        dialog.dismiss();
    }
}
