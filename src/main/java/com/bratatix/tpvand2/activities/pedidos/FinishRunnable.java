/*
 * Calls finish on the activity when run, on whichever thread runs it.
 */
package com.bratatix.tpvand2.activities.pedidos;

class FinishRunnable implements Runnable {
    final PedidosActivity activity;

    FinishRunnable(PedidosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
