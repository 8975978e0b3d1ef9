/*
 * Sorts the cash-close account list by table name. Choosing this column from another one starts in
 * descending order, and each repeat click flips between DESC and the default order. The data is
 * then reloaded and the adapter notified.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

class CierreCajaMesaSortClickListener implements View.OnClickListener {
    final cierrecaja owner;

    CierreCajaMesaSortClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.campoFecha.equals("NOM_MESA, fecha_fin")) {
            if (this.owner.sentidoOrden.equals("DESC")) {
                this.owner.sentidoOrden = "";
            } else {
                this.owner.sentidoOrden = "DESC";
            }
        } else {
            this.owner.campoFecha = "NOM_MESA, fecha_fin";
            this.owner.sentidoOrden = "DESC";
        }
        // Only NOM_MESA carries the direction, and fecha_fin always breaks ties in the default
        // order, e.g. "NOM_MESA DESC , fecha_fin".
        this.owner.ordenCuentas = "NOM_MESA " + this.owner.sentidoOrden + " , fecha_fin";
        this.owner.cargarDatos();
        ((BaseAdapter) this.owner.cuentasList.getAdapter()).notifyDataSetChanged();
    }
}
