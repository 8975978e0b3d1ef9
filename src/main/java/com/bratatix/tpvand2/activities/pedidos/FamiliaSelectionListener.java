package com.bratatix.tpvand2.activities.pedidos;

import app.model.Familia;

class FamiliaSelectionListener implements selection.OperationResultListener {
    final PedidosActivity activity;

    FamiliaSelectionListener(PedidosActivity activity) {
        this.activity = activity;
    }

    /**
     * The selection result is a Familia and goes to onAlbaranSelected, not to onPedidoSelected.
     */
    @Override
    public void onResult(Familia pedido) {
        this.activity.onAlbaranSelected(pedido);
    }
}
