/*
 * Passes a boolean result from the adapters callback straight to the activity's onBooleanResult,
 * adding no logic of its own.
 */
package com.bratatix.tpvand2.activities.pedidos;

class BooleanListener implements adapters.BooleanCallback {
    final PedidosActivity activity;

    BooleanListener(PedidosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean value) {
        this.activity.onBooleanResult(value);
    }
}
