package com.bratatix.tpvand2;

import android.view.View;

/** Closes the templates screen. */
class ExitButtonListener implements View.OnClickListener {
    final plantillas activity;

    ExitButtonListener(plantillas activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
