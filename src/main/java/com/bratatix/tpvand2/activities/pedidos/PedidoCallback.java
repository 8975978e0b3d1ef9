/*
 * Forwards an order picked through the adapters callback to the activity's onPedidoSelected
 * without altering it.
 */
package com.bratatix.tpvand2.activities.pedidos;

import app.model.Pedido;

class PedidoCallback implements adapters.PedidoCallback {
    final PedidosActivity activity;

    PedidoCallback(PedidosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(Pedido pedido) {
        this.activity.onPedidoSelected(pedido);
    }
}
