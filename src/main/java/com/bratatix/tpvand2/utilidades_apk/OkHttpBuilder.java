package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * NO of corregir_fechas' confirmation; the dialog closes by itself.
 */
class OkHttpBuilder implements DialogInterface.OnClickListener {
    final corregir_fechas activity;

    OkHttpBuilder(corregir_fechas activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
