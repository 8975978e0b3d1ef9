/*
 * Click handler that shows a "loading data" progress indicator and runs
 * asignar_impresoras.loadData. The finally block hides the indicator even when loading throws.
 */
package com.bratatix.tpvand2;

import android.view.View;

import progress.ProgressHelper;

class AsignarImpresorasLoadListener
        implements View.OnClickListener {

    final asignar_impresoras activity;

    AsignarImpresorasLoadListener(asignar_impresoras owner) {
        activity = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            ProgressHelper.show(0,  "Cargando Datos");
            activity.loadData();
        } finally {
            ProgressHelper.hide();
        }
    }
}
