/*
 * On click, opens the informe_articulos_vendidos screen from the informes activity it was built
 * with, using a plain Intent with no extras or result request.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

class InformesArticulosClickListener implements View.OnClickListener {
    final informes activity;


    @Override
    public void onClick( final View v) {
        // Lanzamos la actividad del informe de articulos vendidos
        final Intent intent = new Intent(activity, informe_articulos_vendidos.class);
        activity.startActivity(intent);

    }

    InformesArticulosClickListener(informes activity) {
        this.activity = activity;
    }
}
