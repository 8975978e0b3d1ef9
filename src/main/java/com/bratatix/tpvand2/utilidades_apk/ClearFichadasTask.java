/*
 * Background job that empties the fichadas table and resets its AUTO_INCREMENT counter, then
 * dismisses the progress dialog it was given. The activity's truncate checkbox picks TRUNCATE
 * TABLE or DELETE FROM, and that choice is written to the activity's shared deleteCommand field.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;

import app.ui.DialogUtils2;
import com.bratatix.tpvand2.DatabaseHelper;

class ClearFichadasTask implements Runnable {
    final ClearFichadasClickListener owner;
    final ProgressDialog progressDialog;

    @Override
    public void run() {
        try {
            if (this.owner.activity.truncateCheckBox.isChecked()) {
                this.owner.activity.deleteCommand = "TRUNCATE TABLE";
            } else {
                this.owner.activity.deleteCommand = "DELETE FROM";
            }
            String borrar_fichadas = this.owner.activity.deleteCommand + " fichadas";
            DatabaseHelper.execSql(borrar_fichadas);
            DatabaseHelper.execSql("ALTER TABLE fichadas AUTO_INCREMENT = 0");
        } catch (Exception e) {
            this.owner.activity.showMessage("Error", e.toString());
        }

        // Reached after both success and failure, so the dialog closes either way.
        DialogUtils2.dismissDialog(this.progressDialog);
    }

    ClearFichadasTask(ClearFichadasClickListener owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }
}
