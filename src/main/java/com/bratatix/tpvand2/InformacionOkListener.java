package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** OK of an information message. */
class InformacionOkListener implements DialogInterface.OnClickListener {
    final cierrecaja owner;

    InformacionOkListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
