package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * NO of numerosseries' question; it only closes the dialog.
 */
class DeclineSeriesListener implements DialogInterface.OnClickListener {
    final numerosseries activity;

    DeclineSeriesListener(numerosseries activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
