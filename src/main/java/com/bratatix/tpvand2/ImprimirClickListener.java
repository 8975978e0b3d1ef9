package com.bratatix.tpvand2;

import android.view.View;

/** Print button: the closing (X before closing, Z for a closed one), or the closings report. */
class ImprimirClickListener implements View.OnClickListener {
    final Runnable action;

    ImprimirClickListener(cierrecaja owner) {
        this.action = owner::imprimirCierre;
    }

    ImprimirClickListener(informe_cierres_de_caja owner) {
        this.action = owner::printReport;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
