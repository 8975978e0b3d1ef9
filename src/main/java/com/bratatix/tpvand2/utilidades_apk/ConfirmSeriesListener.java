package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * SI of numerosseries' question: adds the series on a worker thread.
 */
class ConfirmSeriesListener implements DialogInterface.OnClickListener {
    final numerosseries activity;

    ConfirmSeriesListener(numerosseries activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(new InsertSeriesTask(this)).start();
    }
}
