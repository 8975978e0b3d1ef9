/*
 * Click handler that forwards to the cliente owner's imprimirReciboCuenta. The clicked view is not
 * used.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ImprimirDeudasClickListener implements View.OnClickListener {
    final cliente owner;

    ImprimirDeudasClickListener(cliente owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.imprimirReciboCuenta();
    }
}
