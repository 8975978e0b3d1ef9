package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * Closes comprobar_tablas.
 */
class ComprobarTablasExitClickListener implements View.OnClickListener {
    final comprobar_tablas activity;

    ComprobarTablasExitClickListener(comprobar_tablas activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
