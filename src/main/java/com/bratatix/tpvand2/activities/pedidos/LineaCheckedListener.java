/*
 * Reacts to a line's checkbox toggle by reporting the line and its new state to the adapter's
 * listener, when one is set, and then refreshing the holder.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.widget.CompoundButton;

import app.model.SalesLine;

class LineaCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PedidosActivity_LineasPedidoAdapter$ViewHolder holder;
    final SalesLine linea;

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onChecked(linea, checked);
        }
        // The refresh runs even when no listener is set, so the holder is refreshed on every
        // toggle.
        this.holder.refresh();
    }

    LineaCheckedListener(PedidosActivity_LineasPedidoAdapter$ViewHolder holder, SalesLine linea) {
        this.holder = holder;
        this.linea = linea;
    }
}
