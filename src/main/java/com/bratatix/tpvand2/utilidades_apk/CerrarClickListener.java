package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * Closes cambiar_ids.
 */
class CerrarClickListener implements View.OnClickListener {
    final cambiar_ids activity;

    CerrarClickListener(cambiar_ids activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
