/*
 * Reports a tap on a line row to the adapter's listener as onSelected, with the line captured when
 * the listener was built. With no listener set, the tap does nothing.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.view.View;

import app.model.SalesLine;

class LineaClickListener implements View.OnClickListener {
    final PedidosActivity_LineasPedidoAdapter$ViewHolder holder;
    final SalesLine linea;

    @Override
    public void onClick(View view) {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onSelected(linea);
        }
    }

    LineaClickListener(PedidosActivity_LineasPedidoAdapter$ViewHolder holder, SalesLine linea) {
        this.holder = holder;
        this.linea = linea;
    }
}
