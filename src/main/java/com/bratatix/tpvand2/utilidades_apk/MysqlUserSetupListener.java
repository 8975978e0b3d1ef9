package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * SI of the MySQL-users question: creates the app's MySQL users again for any host ('%') on a
 * worker thread.
 */
class MysqlUserSetupListener implements DialogInterface.OnClickListener {
    final inicial owner;

    MysqlUserSetupListener(inicial owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDialog progressDialog = ProgressDialog.show(owner, "Aviso", "Espere realiza la operación", true, false);
        new Thread(new MysqlUserSetupTask(this, "'%'", progressDialog)).start();
    }
}
