/*
 * Runs the wrapped runnable directly on the calling thread, adding no error handling or scheduling
 * of its own.
 */
package com.bratatix.tpvand2.activities.pedidos;

class RunnableWrapper implements Runnable {
    final PedidosActivity activity;
    final Runnable runnable;

    RunnableWrapper(PedidosActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.runnable.run();
    }
}
