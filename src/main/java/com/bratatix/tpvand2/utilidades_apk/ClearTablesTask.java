package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;

import app.ui.DialogUtils2;
import app.core.UiThread;

class ClearTablesTask implements Runnable {

  final ClearTablesListener screen;
  final ProgressDialog progressDialog;

  ClearTablesTask(ClearTablesListener screen, ProgressDialog progressDialog) {
    this.screen = screen;
    this.progressDialog = progressDialog;
  }

  @Override
  public void run() {
    try {
      String clearPlusTruncate;
      // The checkbox chooses between TRUNCATE and DELETE for every table below
      if (this.screen.owner.truncateCheckBox.isChecked()) {
        this.screen.owner.clearStatement = "TRUNCATE TABLE";
      } else {
        this.screen.owner.clearStatement = "DELETE FROM";
      }
      clearPlusTruncate = this.screen.owner.clearStatement + " cierres";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " precierres";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " p1011997";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " sunday_p1";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " sunday_cobros_p1";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " detalles_pedido_p1";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " tbai_xmls";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " aeat_registros_facturacion";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " p2011997";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " fidelizacion";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " movimientos_fidelizacion";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " movimientos_fidelizacion_pda_sc";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " series";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " b4011997";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " d1011997";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " d2011997";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " v1011997";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " cajonaut";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " cobros_p1";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " cierresimport";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " impresion";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " impresion_pcocina";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " anulimp";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " anulimp_pcocina";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " movimientos_stock";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " stock";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " logos";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " logos2";
      inicial.db.execute(clearPlusTruncate);
      clearPlusTruncate = this.screen.owner.clearStatement + " res_dataf";
      inicial.db.execute(clearPlusTruncate);
      if (this.screen.owner.truncateCheckBox.isChecked()) {
        inicial.db.execute("truncate table dbsync_deletions");
        inicial.db.execute("truncate table dbsync_deletion_processed");
      }
      inicial.db.refresh(inicial.db);
      inicial.db.executeUpdate("UPDATE empresas SET NUMERAC_TAKE=0");
    } catch (Exception e) {
      UiThread.post(() -> this.showError(e));
    }
    DialogUtils2.dismiss(progressDialog);
  }

  private void showError(Exception e) {
    this.screen.owner.showMessage("Error", e.toString());
  }
}
