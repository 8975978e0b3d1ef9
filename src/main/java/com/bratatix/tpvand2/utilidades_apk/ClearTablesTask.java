/*
 * Runnable that empties a fixed list of tables through inicial.db, using the clear verb picked by
 * the owner screen's checkbox, and then sets NUMERAC_TAKE to 0 in empresas. It reaches the owner
 * screen through listener.owner and stores the chosen verb in owner.clearStatement, so that screen
 * field holds the value of the last run. The first failing statement stops the sequence, and the
 * error is posted to the UI thread. The progress dialog is dismissed after the work, whether or
 * not it failed.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;

import app.ui.DialogUtils2;
import app.core.UiThread;

class ClearTablesTask implements Runnable {

  /**
   * Link to the owner screen, whose checkbox, clearStatement field and showMessage this task uses.
   */
  final ClearTablesListener listener;
  /**
   * Progress dialog that run dismisses when it finishes, after success or an error.
   */
  final ProgressDialog progressDialog;

  ClearTablesTask(ClearTablesListener listener, ProgressDialog progressDialog) {
    this.listener = listener;
    this.progressDialog = progressDialog;
  }

  @Override
  public void run() {
    try {
      String sql;
      // The checkbox chooses between TRUNCATE and DELETE for every table below
      if (this.listener.owner.truncateCheckBox.isChecked()) {
        this.listener.owner.clearStatement = "TRUNCATE TABLE";
      } else {
        this.listener.owner.clearStatement = "DELETE FROM";
      }
      // Each statement is the verb plus one table name, e.g. "DELETE FROM cierres" or "TRUNCATE
      // TABLE cierres". They run one at a time in this order, and an exception jumps to the catch,
      // so tables later in the list keep their rows.
      sql = this.listener.owner.clearStatement + " cierres";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " precierres";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " p1011997";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " sunday_p1";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " sunday_cobros_p1";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " detalles_pedido_p1";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " tbai_xmls";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " aeat_registros_facturacion";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " p2011997";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " fidelizacion";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " movimientos_fidelizacion";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " movimientos_fidelizacion_pda_sc";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " series";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " b4011997";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " d1011997";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " d2011997";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " v1011997";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " cajonaut";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " cobros_p1";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " cierresimport";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " impresion";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " impresion_pcocina";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " anulimp";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " anulimp_pcocina";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " movimientos_stock";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " stock";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " logos";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " logos2";
      inicial.db.execute(sql);
      sql = this.listener.owner.clearStatement + " res_dataf";
      inicial.db.execute(sql);
      // The two dbsync tables are cleared only in TRUNCATE mode; with DELETE FROM they keep their
      // rows.
      if (this.listener.owner.truncateCheckBox.isChecked()) {
        inicial.db.execute("truncate table dbsync_deletions");
        inicial.db.execute("truncate table dbsync_deletion_processed");
      }
      // Reached only when every clear succeeded; the update that follows sets NUMERAC_TAKE to 0 on
      // every row of empresas, since it has no WHERE clause.
      inicial.db.refresh(inicial.db);
      inicial.db.executeUpdate("UPDATE empresas SET NUMERAC_TAKE=0");
    } catch (Exception e) {
      // The error message is handed to UiThread.post instead of being shown here, so the dialog is
      // created on the UI thread.
      UiThread.post(() -> this.showError(e));
    }
    // Sits after the try/catch, so the progress dialog is dismissed after success and after a
    // failure.
    DialogUtils2.dismiss(progressDialog);
  }

  /**
   * Shows the exception's toString text, i.e. its class name and message, under an "Error" title.
   */
  private void showError(Exception e) {
    this.listener.owner.showMessage("Error", e.toString());
  }
}
