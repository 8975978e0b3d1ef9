/*
 * Dialog click handler for borrar_ventas_por_fecha whose onClick body is empty; the stored
 * activity is never read.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final borrar_ventas_por_fecha activity;

    NoOpClickListener(borrar_ventas_por_fecha activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
