/*
 * Reloads the controller's data and then runs the wrapped runnable, in that order.
 */
package com.bratatix.tpvand2.activities.pedidos;

import java.sql.SQLException;

class LoadThenRunRunnable implements Runnable {
    final PedidosActivity activity;
    final Runnable runnable;

    LoadThenRunRunnable(PedidosActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // If reload throws an SQLException, the wrapped runnable is skipped and the error goes to
        // handleError as PA-ASPB-1.
        try {
            this.activity.controller.reload();
            this.runnable.run();
        } catch (SQLException ex) {
            this.activity.handleError("PA-ASPB-1", ex);
        }
    }
}
