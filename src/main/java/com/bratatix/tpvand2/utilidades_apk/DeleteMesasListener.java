package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class DeleteMesasListener implements DialogInterface.OnClickListener {
    final inicial activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The progress dialog is indeterminate and cannot be cancelled. DeleteMesasTask receives it
        // and runs on a new thread, keeping the UI thread free.
        ProgressDialog dialog = ProgressDialog.show(this.activity, "Aviso", "Espere realiza la operación", true, false);
        new Thread(new DeleteMesasTask(this, dialog)).start();
    }

    DeleteMesasListener(inicial activity) {
        this.activity = activity;
    }
}
