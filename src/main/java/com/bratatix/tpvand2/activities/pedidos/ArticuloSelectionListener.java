/*
 * Relays an article chosen through the selection callback to the activity's onArticuloSelected,
 * unchanged, on the thread that invoked the callback.
 */
package com.bratatix.tpvand2.activities.pedidos;

import app.model.Article;

class ArticuloSelectionListener implements selection.ArticuloSelectionCallback {
    final PedidosActivity activity;

    ArticuloSelectionListener(PedidosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onArticuloSelected(Article articulo) {
        this.activity.onArticuloSelected(articulo);
    }
}
