/*
 * Starts a data wipe from a dialog button: it shows a progress dialog that cannot be cancelled and
 * hands it to a DatabaseClearTask on a new thread, which dismisses it when done.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ClearDataClickListener implements DialogInterface.OnClickListener {
    final inicial activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ProgressDialog dialog = ProgressDialog.show(this.activity, "Aviso", "Espere mientras se borran los datos", true, false);
        new Thread(new DatabaseClearTask(this, dialog)).start();
    }

    ClearDataClickListener(inicial activity) {
        this.activity = activity;
    }
}
