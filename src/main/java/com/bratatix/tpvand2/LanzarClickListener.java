package com.bratatix.tpvand2;

import android.view.View;

/** Runs the closings report with the filters chosen. */
class LanzarClickListener implements View.OnClickListener {
    final informe_cierres_de_caja owner;

    LanzarClickListener(informe_cierres_de_caja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.loadCierres(false);
        owner.updateView();
    }
}
