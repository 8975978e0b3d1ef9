package com.bratatix.tpvand2;

import android.view.View;

/** Restores the programming data from a picked copy. */
class RestaurarProgramacionClickListener implements View.OnClickListener {
    final opciones activity;

    RestaurarProgramacionClickListener(opciones activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startRestoreProgramacion("RESTAURAR PROGRAMACION", "SE SUSTITUIRAN LOS DATOS DE PROGRAMACION POR LOS DE LA COPIA");
    }
}
