/*
 * Cancels the dialog whose button was pressed; the stored activity is kept but onClick never reads
 * it.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final inicial activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    CancelClickListener2(inicial activity) {
        this.activity = activity;
    }
}
