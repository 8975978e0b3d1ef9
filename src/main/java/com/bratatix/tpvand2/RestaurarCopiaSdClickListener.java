package com.bratatix.tpvand2;

import android.view.View;

/** Restores a whole copy picked from tpv/copias. */
class RestaurarCopiaSdClickListener implements View.OnClickListener {
    final opciones activity;

    RestaurarCopiaSdClickListener(opciones activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startRestoreCopy("RESTAURAR COPIA", "SE SUSTITUIRAN TODOS LOS DATOS POR LOS DE LA COPIA");
    }
}
