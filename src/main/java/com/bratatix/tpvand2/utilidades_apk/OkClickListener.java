package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * OK of corregir_ivas' messages; the dialog closes by itself.
 */
class OkClickListener implements DialogInterface.OnClickListener {
    final corregir_ivas activity;

    OkClickListener(corregir_ivas activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
