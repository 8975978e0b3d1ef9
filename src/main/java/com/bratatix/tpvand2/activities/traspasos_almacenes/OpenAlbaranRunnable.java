/*
 * Deferred action that asks the activity's presenter to open the given albaran; a SQLException
 * from that call is reported through the activity's showError under code TAA-OAC-1 instead of
 * propagating.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import java.sql.SQLException;

import app.model.Factura;

class OpenAlbaranRunnable implements Runnable {

    final TraspasosAlmacenesActivity activity;
    final Factura albaran;

    OpenAlbaranRunnable(TraspasosAlmacenesActivity activity, Factura albaran) {
        this.activity = activity;
        this.albaran = albaran;
    }

    @Override
    public void run() {
        try {
            this.activity.presenter.openAlbaran(this.albaran);
        } catch (SQLException e) {
            this.activity.showError("TAA-OAC-1", e);
        }
    }
}
