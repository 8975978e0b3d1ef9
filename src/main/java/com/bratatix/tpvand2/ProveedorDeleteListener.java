/*
 * Shows the proveedor screen's confirmation dialog, with the confirm-please and delete-question
 * strings; this listener does not delete anything itself.
 */
package com.bratatix.tpvand2;

import android.view.View;

import com.bratatix.loomis.R;

class ProveedorDeleteListener implements View.OnClickListener {
    final proveedor screen;

    @Override
    public void onClick(View view) {
        screen.showConfirmDialog(pendientes.getAppContext().getResources().getString(R.string.CONFIRME_POR_FAVOR), pendientes.getAppContext().getResources().getString(R.string.DESEA_BORRAR));
    }

    ProveedorDeleteListener(proveedor proveedor) {
        screen = proveedor;
    }
}
