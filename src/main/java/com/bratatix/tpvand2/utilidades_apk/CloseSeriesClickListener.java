package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * Closes numerosseries.
 */
class CloseSeriesClickListener implements View.OnClickListener {
    final numerosseries activity;

    CloseSeriesClickListener(numerosseries activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
