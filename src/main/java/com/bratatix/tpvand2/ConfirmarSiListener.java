package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** SI of the closing question: the till is closed. */
class ConfirmarSiListener implements DialogInterface.OnClickListener {
    final cierrecaja owner;

    ConfirmarSiListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.cerrarCaja();
    }
}
