package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * NO of corregir_ivas' confirmation; the dialog closes by itself.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final corregir_ivas activity;

    CancelClickListener(corregir_ivas activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
