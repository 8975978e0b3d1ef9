/*
 * Tap handler for one open-order row. It holds the row's holder and the Pedido bound to it, and
 * passes that Pedido to the adapter's callback only when a callback exists.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.view.View;

import app.model.Pedido;

class PedidoAbiertoClickListener implements View.OnClickListener
{
    final PedidosActivity_PedidosAbiertosAdapter$ViewHolder holder;
    final Pedido item;

    PedidoAbiertoClickListener(PedidosActivity_PedidosAbiertosAdapter$ViewHolder holder, Pedido pedido)
    {
        this.holder = holder;
        this.item = pedido;
    }

    @Override
    public void onClick(View view)
    {
        if (holder.adapter.listener != null)
            holder.adapter.listener.onSelected(item);
    }
}
