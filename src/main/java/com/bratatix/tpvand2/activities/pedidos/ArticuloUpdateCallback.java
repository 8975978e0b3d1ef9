package com.bratatix.tpvand2.activities.pedidos;

import java.sql.SQLException;

import app.model.UnidadMedida;
import app.model.Article;

class ArticuloUpdateCallback implements dialogs.ArticuloUpdateCallback {
    final PedidosActivity activity;

    ArticuloUpdateCallback(PedidosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(Article articulo, UnidadMedida almacen, double value, double quantity) {
        // Only the article and quantity reach addArticulo; almacen and value are not passed on. A
        // SQLException is reported as PA-MDAA-1.
        try {
            this.activity.controller.addArticulo(articulo, quantity);
        } catch (SQLException ex) {
            this.activity.handleError("PA-MDAA-1", ex);
        }
    }
}
