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
    public void onUpdate(Article articulo, UnidadMedida unidad, double cantidad, double cantidadConvertida) {
        // Only the article and converted quantity reach addArticulo; unidad and cantidad are not passed on. A
        // SQLException is reported as PA-MDAA-1.
        try {
            this.activity.controller.addArticulo(articulo, cantidadConvertida);
        } catch (SQLException ex) {
            this.activity.handleError("PA-MDAA-1", ex);
        }
    }
}
