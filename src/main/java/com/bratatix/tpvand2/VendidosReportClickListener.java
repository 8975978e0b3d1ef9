/*
 * Click handler that opens the owner's filter dialog, passing each of its five arguments as an
 * empty string.
 */
package com.bratatix.tpvand2;

import android.view.View;

class VendidosReportClickListener implements View.OnClickListener {
    final informe_articulos_vendidos owner;

    VendidosReportClickListener(informe_articulos_vendidos owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.showFilterDialog("", "", "", "", "");
    }
}
