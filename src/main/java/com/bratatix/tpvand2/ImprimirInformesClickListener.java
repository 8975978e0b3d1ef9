package com.bratatix.tpvand2;

import android.view.View;

/** Opens the choice of closing reports to print. */
class ImprimirInformesClickListener implements View.OnClickListener {
    final cierrecaja owner;

    ImprimirInformesClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.mostrarImpresionInformes();
    }
}
