package com.bratatix.tpvand2.activities.traspasos_almacenes;

import com.bratatix.tpvand2.TextCallback;

/**
 * Takes the text of the observations dialog into the open delivery note and shows it.
 */
class ObservacionesTextCallback implements TextCallback {
    final TraspasosAlmacenesActivity activity;

    ObservacionesTextCallback(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onText(String text, int requestCode) {
        activity.presenter.setObservaciones(text);
        activity.refreshViews(false);
    }
}
