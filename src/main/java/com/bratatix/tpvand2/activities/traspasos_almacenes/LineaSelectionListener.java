/*
 * Adapts LineaActionListener to TraspasosAlmacenesActivity: a tap on a line goes to onLineaTapped,
 * and a checkbox change goes to setLineaSelected with the checked flag passed through unchanged.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import listeners.LineaActionListener;
import app.model.Linea;

class LineaSelectionListener implements LineaActionListener {

    final TraspasosAlmacenesActivity activity;

    LineaSelectionListener(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLineaClick(Linea l) {
        activity.onLineaTapped(l);
    }

    @Override
    public void onLineaChecked(Linea l, boolean checked) {
        activity.setLineaSelected(l, checked);
    }
}
