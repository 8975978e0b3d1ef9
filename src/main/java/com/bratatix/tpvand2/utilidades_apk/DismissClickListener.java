package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * OK of corregir_fechas' messages; the dialog closes by itself.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final corregir_fechas activity;

    DismissClickListener(corregir_fechas activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
