/*
 * Passes each click on its view to openReport on the informes_varios activity it was built with.
 */
package com.bratatix.tpvand2;

import android.view.View;

class InformesVariosClickListener implements View.OnClickListener {
    final informes_varios activity;

    InformesVariosClickListener(informes_varios activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v) {
        activity.openReport();
    }
}
