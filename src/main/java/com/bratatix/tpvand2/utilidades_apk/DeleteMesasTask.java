package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;

import app.ui.DialogUtils2;

/**
 * Empties the tables of the dining room (mesas) on a worker thread, with the command chosen by
 * the truncate checkbox, and restarts their numbering.
 */
class DeleteMesasTask implements Runnable {
    final DeleteMesasListener owner;
    final ProgressDialog progressDialog;

    DeleteMesasTask(DeleteMesasListener owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        try {
            if (owner.activity.truncateCheckBox.isChecked()) {
                owner.activity.deleteCommand = "TRUNCATE TABLE";
            } else {
                owner.activity.deleteCommand = "DELETE FROM";
            }
            inicial.dbHelper.execSql(owner.activity.deleteCommand + " mesas");
            inicial.dbHelper.execSql("ALTER TABLE mesas AUTO_INCREMENT = 0");
        } catch (Exception e) {
            owner.activity.showMessage("Error", e.toString());
        }
        DialogUtils2.dismiss(progressDialog);
    }
}
