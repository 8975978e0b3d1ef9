package com.bratatix.tpvand2;

import android.view.View;

/** Opens the filters (dates, station) of the closings report. */
class FiltrosClickListener implements View.OnClickListener {
    final informe_cierres_de_caja owner;

    FiltrosClickListener(informe_cierres_de_caja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openFiltros("", "", "", "", "");
    }
}
