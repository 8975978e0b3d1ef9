package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * The launch button of corregir_fechas: asks before the dates are shifted.
 */
class CorregirFechasLaunchClickListener implements View.OnClickListener {
    final corregir_fechas owner;

    CorregirFechasLaunchClickListener(corregir_fechas owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.confirmChange("CONFIRME", "");
    }
}
