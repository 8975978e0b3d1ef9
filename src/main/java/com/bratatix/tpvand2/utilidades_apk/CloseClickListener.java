package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * Closes corregir_fechas.
 */
class CloseClickListener implements View.OnClickListener {
    final corregir_fechas activity;

    CloseClickListener(corregir_fechas activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
