package com.bratatix.tpvand2.activities.pedidos;

import app.model.Albaran;

class PedidoSelectionListener implements selection.OperationResultListener {
    final PedidosActivity activity;

    PedidoSelectionListener(PedidosActivity activity) {
        this.activity = activity;
    }

    /**
     * The selection result is an Albaran and goes to onAlbaranSelected, not to onPedidoSelected.
     */
    @Override
    public void onResult(Albaran pedido) {
        this.activity.onAlbaranSelected(pedido);
    }
}
