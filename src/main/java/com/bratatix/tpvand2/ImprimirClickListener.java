package com.bratatix.tpvand2;

import android.view.View;

/** Prints the closing (X before closing, Z for a closed one). */
class ImprimirClickListener implements View.OnClickListener {
    final cierrecaja owner;

    ImprimirClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.imprimirCierre();
    }
}
