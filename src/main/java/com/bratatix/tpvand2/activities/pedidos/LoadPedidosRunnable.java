/*
 * Loads orders through the controller when run. An SQLException is not rethrown; it is handed to
 * handleError under code PA-ODPC-1.
 */
package com.bratatix.tpvand2.activities.pedidos;

import java.sql.SQLException;

class LoadPedidosRunnable implements Runnable {
    final PedidosActivity activity;

    @Override
    public void run() {
        try {
            this.activity.controller.loadPedidos();
        } catch (SQLException ex) {
            this.activity.handleError("PA-ODPC-1", ex);
        }
    }

    LoadPedidosRunnable(PedidosActivity activity) {
        this.activity = activity;
    }
}
