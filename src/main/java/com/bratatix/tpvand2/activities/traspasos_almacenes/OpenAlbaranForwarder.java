package com.bratatix.tpvand2.activities.traspasos_almacenes;

import listeners.AlbaranActionListener;
import app.model.Factura;

/**
 * A tapped open albaran is routed to the activity's onAlbaranAbiertoSelected handler.
 */
class OpenAlbaranForwarder implements AlbaranActionListener {

    final TraspasosAlmacenesActivity activity;

    OpenAlbaranForwarder(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlbaranClick(Factura f) {
        activity.onAlbaranAbiertoSelected(f);
    }
}
