package com.bratatix.tpvand2.activities.traspasos_almacenes;

import app.model.Familia;
import selection.FamiliaSelectionCallback;

/**
 * Passes the family picked in the grid back to the activity unchanged.
 */
class FamiliaSelectionListener implements FamiliaSelectionCallback {

    final TraspasosAlmacenesActivity activity;

    FamiliaSelectionListener(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Familia familia) {
        this.activity.onFamiliaSelected(familia);
    }
}
