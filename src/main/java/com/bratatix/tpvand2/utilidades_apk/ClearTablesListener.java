package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * SI of the delete-sales question: empties the sales and closing tables on a worker thread.
 */
class ClearTablesListener implements DialogInterface.OnClickListener {
    final inicial owner;

    ClearTablesListener(inicial owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDialog progressDialog = ProgressDialog.show(owner, "Aviso", "Espere mientras se borran las ventas", true, false);
        new Thread(new ClearTablesTask(this, progressDialog)).start();
    }
}
