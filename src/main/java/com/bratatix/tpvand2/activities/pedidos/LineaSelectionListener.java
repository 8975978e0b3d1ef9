/*
 * Adapts the adapters line callback to the activity: row taps go to onLineaSelected and checkbox
 * toggles go to onLineaChecked, each with the line passed through unchanged.
 */
package com.bratatix.tpvand2.activities.pedidos;

import app.model.SalesLine;

class LineaSelectionListener implements adapters.LineaCallback {
    final PedidosActivity activity;

    LineaSelectionListener(PedidosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(SalesLine linea) {
        this.activity.onLineaSelected(linea);
    }

    @Override
    public void onChecked(SalesLine linea, boolean checked) {
        this.activity.onLineaChecked(linea, checked);
    }
}
