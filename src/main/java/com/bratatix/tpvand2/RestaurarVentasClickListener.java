package com.bratatix.tpvand2;

import android.view.View;

/** Restores the sales data from a picked copy. */
class RestaurarVentasClickListener implements View.OnClickListener {
    final opciones activity;

    RestaurarVentasClickListener(opciones activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startRestoreSales("RESTAURAR VENTAS", "SE SUSTITUIRAN LOS DATOS DE VENTAS POR LOS DE LA COPIA");
    }
}
