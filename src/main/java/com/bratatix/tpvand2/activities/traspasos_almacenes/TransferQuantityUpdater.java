/*
 * Callback for an article quantity edit: only the converted quantity reaches
 * presenter.updateQuantity, while the chosen unit and raw quantity are not used, and a
 * SQLException is reported through showError with code TAA-MDAA-1.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import java.sql.SQLException;

import app.model.UnidadMedida;
import app.model.Article;
import dialogs.ArticuloUpdateCallback;

class TransferQuantityUpdater implements ArticuloUpdateCallback {

    final TraspasosAlmacenesActivity activity;

    TransferQuantityUpdater(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(Article articulo, UnidadMedida unidad, double cantidad, double cantidadConvertida) {
        try {
            this.activity.presenter.updateQuantity(articulo, cantidadConvertida);
        } catch (SQLException e) {
            this.activity.showError("TAA-MDAA-1", e);
        }
    }
}
