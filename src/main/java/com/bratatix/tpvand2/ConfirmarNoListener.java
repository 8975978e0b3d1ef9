package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** NO of the closing question: nothing is closed. */
class ConfirmarNoListener implements DialogInterface.OnClickListener {
    final cierrecaja owner;

    ConfirmarNoListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
