/*
 * Dialog button handler that runs its Runnable directly inside onClick;
 * numerosseries.showConfirmAction attaches it to the yes button of its prompt.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

class NumerosSeriesRunnableClickListener implements DialogInterface.OnClickListener {
    final numerosseries activity;
    final Runnable action;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.action.run();
    }

    NumerosSeriesRunnableClickListener(numerosseries activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }
}
