package com.bratatix.tpvand2;

import android.view.View;

class CierreCajaClickListener implements View.OnClickListener {
    final cierrecaja activity;

    CierreCajaClickListener(cierrecaja activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v) {
        // The click runs realizarCierre directly on the activity, on the UI thread.
        activity.realizarCierre();
    }
}
