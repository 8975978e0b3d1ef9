package com.bratatix.tpvand2;

import android.view.View;

/** Runs the closings report and exports it to Excel. */
class CierresExcelClickListener implements View.OnClickListener {
    final informe_cierres_de_caja owner;

    CierresExcelClickListener(informe_cierres_de_caja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.loadCierres(true);
        owner.updateView();
    }
}
