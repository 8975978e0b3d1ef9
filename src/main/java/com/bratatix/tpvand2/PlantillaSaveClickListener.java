/*
 * Saves the plantilla activity's current record each time the attached view is clicked.
 */
package com.bratatix.tpvand2;

import android.view.View;

class PlantillaSaveClickListener implements View.OnClickListener {
    final plantilla activity;

    PlantillaSaveClickListener(final plantilla activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.saveRecord();
    }
}
