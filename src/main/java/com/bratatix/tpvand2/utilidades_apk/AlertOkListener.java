package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * Ok of cambiar_ids' messages; the dialog closes by itself.
 */
class AlertOkListener implements DialogInterface.OnClickListener {
    final cambiar_ids activity;

    AlertOkListener(cambiar_ids activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
