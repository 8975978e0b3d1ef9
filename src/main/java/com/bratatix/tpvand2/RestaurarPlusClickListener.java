package com.bratatix.tpvand2;

import android.view.View;

/** Restores the plus data from a picked copy. */
class RestaurarPlusClickListener implements View.OnClickListener {
    final opciones activity;

    RestaurarPlusClickListener(opciones activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startRestorePlus("RESTAURAR PLUS", "SE SUSTITUIRAN LOS DATOS DE PLUS POR LOS DE LA COPIA");
    }
}
