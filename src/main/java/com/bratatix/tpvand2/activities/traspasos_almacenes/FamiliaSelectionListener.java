package com.bratatix.tpvand2.activities.traspasos_almacenes;

import app.model.Familia;
import selection.OperationResultListener;

/**
 * Passes the albaran chosen in the selection flow back to the activity unchanged.
 */
class FamiliaSelectionListener implements OperationResultListener {

    final TraspasosAlmacenesActivity activity;

    FamiliaSelectionListener(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Familia b) {
        this.activity.onAlbaranSelected(b);
    }
}
