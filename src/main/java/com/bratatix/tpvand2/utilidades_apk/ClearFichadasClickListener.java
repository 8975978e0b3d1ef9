package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * SI of the delete-clockings question: empties fichadas on a worker thread.
 */
class ClearFichadasClickListener implements DialogInterface.OnClickListener {
    final inicial activity;

    ClearFichadasClickListener(inicial activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDialog progressDialog = ProgressDialog.show(activity, "Aviso", "Espere mientras se borran las fichadas", true, false);
        new Thread(new ClearFichadasTask(this, progressDialog)).start();
    }
}
