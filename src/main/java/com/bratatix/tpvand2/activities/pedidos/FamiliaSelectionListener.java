package com.bratatix.tpvand2.activities.pedidos;

import app.model.Familia;

class FamiliaSelectionListener implements selection.FamiliaSelectionCallback {
    final PedidosActivity activity;

    FamiliaSelectionListener(PedidosActivity activity) {
        this.activity = activity;
    }

    /**
     * The family picked in the grid goes to onFamiliaSelected.
     */
    @Override
    public void onResult(Familia familia) {
        this.activity.onFamiliaSelected(familia);
    }
}
