/*
 * Saves the order captured at construction through the controller when run. An SQLException is
 * caught and reported through handleError as PA-OPC-1 rather than thrown.
 */
package com.bratatix.tpvand2.activities.pedidos;

import java.sql.SQLException;

import app.model.Pedido;

class SavePedidoRunnable implements Runnable {
    final PedidosActivity activity;
    final Pedido pedido;

    @Override
    public void run() {
        try {
            this.activity.controller.savePedido(this.pedido);
        } catch (SQLException ex) {
            this.activity.handleError("PA-OPC-1", ex);
        }
    }

    SavePedidoRunnable(PedidosActivity activity, Pedido pedido) {
        this.activity = activity;
        this.pedido = pedido;
    }
}
