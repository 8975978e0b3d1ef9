package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * NO of corregir_fechas' confirmation; the dialog closes by itself.
 */
class CorregirFechasNoClickListener implements DialogInterface.OnClickListener {
    final corregir_fechas activity;

    CorregirFechasNoClickListener(corregir_fechas activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
