/*
 * Background job that wipes the application's data tables. When the static inicial.databaseReady
 * flag is set, it empties a long fixed list of tables one statement at a time, refills fcobros
 * with default rows and then blanks one parametros entry. The verb comes from the activity's
 * truncate checkbox and is stored in the shared deleteCommand field, which ClearFichadasTask also
 * writes. ClearDataClickListener shows the progress dialog and starts this task on a new thread,
 * and run dismisses that dialog whether the wipe succeeds, fails or is skipped.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;

import app.ui.DialogUtils2;
import com.bratatix.tpvand2.DatabaseHelper;

class DatabaseClearTask implements Runnable {
    /**
     * Listener that started this task, used to reach its activity, which holds the checkbox,
     * deleteCommand and showMessage.
     */
    final ClearDataClickListener owner;
    /**
     * Progress dialog shown by the owner; this task must dismiss it, because the user cannot
     * cancel it.
     */
    final ProgressDialog progressDialog;

    /**
     * Statements run strictly in the written order, so a failure partway leaves earlier tables
     * emptied and later ones untouched, and this method does not restore them.
     */
    @Override
    public void run() {
        // When the flag is false nothing is deleted and control falls straight to the final
        // dismiss, so the user only sees the dialog close.
        if (inicial.databaseReady) {
            try {
                // The checkbox is read once per run and every statement below reuses the same
                // verb, so one wipe never mixes the two. In MySQL, TRUNCATE TABLE also resets a
                // table's AUTO_INCREMENT counter, while DELETE FROM without WHERE keeps it.
                if (owner.activity.truncateCheckBox.isChecked()) {
                    owner.activity.deleteCommand = "TRUNCATE TABLE";
                } else {
                    owner.activity.deleteCommand = "DELETE FROM";
                }
                // Each statement is the verb followed by a space and a table name: with the box
                // checked this gives TRUNCATE TABLE at011997, and otherwise DELETE FROM at011997.
                String deleteAt011997 = owner.activity.deleteCommand + " at011997";
                DatabaseHelper.execSql(deleteAt011997);
                String deleteFa011997 = owner.activity.deleteCommand + " fa011997";
                DatabaseHelper.execSql(deleteFa011997);
                String deleteMesas = owner.activity.deleteCommand + " mesas";
                DatabaseHelper.execSql(deleteMesas);
                String deleteZonas = owner.activity.deleteCommand + " zonas";
                DatabaseHelper.execSql(deleteZonas);
                String deleteCl011997 = owner.activity.deleteCommand + " cl011997";
                DatabaseHelper.execSql(deleteCl011997);
                String deleteCierres = owner.activity.deleteCommand + " cierres";
                DatabaseHelper.execSql(deleteCierres);
                String deletePrecierres = owner.activity.deleteCommand + " precierres";
                DatabaseHelper.execSql(deletePrecierres);
                String deleteP1011997 = owner.activity.deleteCommand + " p1011997";
                DatabaseHelper.execSql(deleteP1011997);
                String deleteSundayP1 = owner.activity.deleteCommand + " sunday_p1";
                DatabaseHelper.execSql(deleteSundayP1);
                String deleteSundayCobrosP1 = owner.activity.deleteCommand + " sunday_cobros_p1";
                DatabaseHelper.execSql(deleteSundayCobrosP1);
                String deleteDetallesP1 = owner.activity.deleteCommand + " detalles_pedido_p1";
                DatabaseHelper.execSql(deleteDetallesP1);
                String deleteTbaiXml = owner.activity.deleteCommand + " tbai_xmls";
                DatabaseHelper.execSql(deleteTbaiXml);
                String deleteAeatRegistros = owner.activity.deleteCommand + " aeat_registros_facturacion";
                DatabaseHelper.execSql(deleteAeatRegistros);
                String deleteP2011997 = owner.activity.deleteCommand + " p2011997";
                DatabaseHelper.execSql(deleteP2011997);
                String deleteFidelizacion = owner.activity.deleteCommand + " fidelizacion";
                DatabaseHelper.execSql(deleteFidelizacion);
                String deleteMovimientosFidelizacion = owner.activity.deleteCommand + " movimientos_fidelizacion";
                DatabaseHelper.execSql(deleteMovimientosFidelizacion);
                String deleteMovimientosFidelizacionPdaSc = owner.activity.deleteCommand + " movimientos_fidelizacion_pda_sc";
                DatabaseHelper.execSql(deleteMovimientosFidelizacionPdaSc);
                // series is the table InsertSeriesTask adds PAR rows to, so a wipe also removes
                // every row entered on the numerosseries screen.
                String deleteSeries = owner.activity.deleteCommand + " series";
                DatabaseHelper.execSql(deleteSeries);
                String deleteB4011997 = owner.activity.deleteCommand + " b4011997";
                DatabaseHelper.execSql(deleteB4011997);
                String deleteFracciones = owner.activity.deleteCommand + " fracciones";
                DatabaseHelper.execSql(deleteFracciones);
                String deleteAnulimp = owner.activity.deleteCommand + " anulimp";
                DatabaseHelper.execSql(deleteAnulimp);
                String deleteArtCompuestos = owner.activity.deleteCommand + " art_compuestos";
                DatabaseHelper.execSql(deleteArtCompuestos);
                String deleteArtRefProv = owner.activity.deleteCommand + " art_ref_prov";
                DatabaseHelper.execSql(deleteArtRefProv);
                String deleteAtidiomas = owner.activity.deleteCommand + " atidiomas";
                DatabaseHelper.execSql(deleteAtidiomas);
                String deleteAvisos = owner.activity.deleteCommand + " avisos";
                DatabaseHelper.execSql(deleteAvisos);
                String deleteCo011997 = owner.activity.deleteCommand + " co011997";
                DatabaseHelper.execSql(deleteCo011997);
                String deleteConcpagos = owner.activity.deleteCommand + " concpagos";
                DatabaseHelper.execSql(deleteConcpagos);
                String deleteCt011997 = owner.activity.deleteCommand + " ct011997";
                DatabaseHelper.execSql(deleteCt011997);
                String deleteCu011997 = owner.activity.deleteCommand + " cu011997";
                DatabaseHelper.execSql(deleteCu011997);
                String deleteDctoClte = owner.activity.deleteCommand + " dcto_clte";
                DatabaseHelper.execSql(deleteDctoClte);
                String deleteFamcombinados = owner.activity.deleteCommand + " famcombinados";
                DatabaseHelper.execSql(deleteFamcombinados);
                String deleteDetMat = owner.activity.deleteCommand + " det_mat";
                DatabaseHelper.execSql(deleteDetMat);
                String deleteLogos = owner.activity.deleteCommand + " logos";
                DatabaseHelper.execSql(deleteLogos);
                String deleteLogos2 = owner.activity.deleteCommand + " logos2";
                DatabaseHelper.execSql(deleteLogos2);
                String deleteObjetos = owner.activity.deleteCommand + " objetos";
                DatabaseHelper.execSql(deleteObjetos);
                String deleteX1011997 = owner.activity.deleteCommand + " x1011997";
                DatabaseHelper.execSql(deleteX1011997);
                String deleteX2011997 = owner.activity.deleteCommand + " x2011997";
                DatabaseHelper.execSql(deleteX2011997);
                String deleteReservas = owner.activity.deleteCommand + " reservas";
                DatabaseHelper.execSql(deleteReservas);
                String deleteArtBarras = owner.activity.deleteCommand + " art_barras";
                DatabaseHelper.execSql(deleteArtBarras);
                String deleteImpresion = owner.activity.deleteCommand + " impresion";
                DatabaseHelper.execSql(deleteImpresion);
                String deleteOfertas = owner.activity.deleteCommand + " ofertas";
                DatabaseHelper.execSql(deleteOfertas);
                String deleteV1011997 = owner.activity.deleteCommand + " v1011997";
                DatabaseHelper.execSql(deleteV1011997);
                String deleteCajonaut = owner.activity.deleteCommand + " cajonaut";
                DatabaseHelper.execSql(deleteCajonaut);
                String deleteCobrosP1 = owner.activity.deleteCommand + " cobros_p1";
                DatabaseHelper.execSql(deleteCobrosP1);
                String deleteCierresImport = owner.activity.deleteCommand + " cierresimport";
                DatabaseHelper.execSql(deleteCierresImport);
                String deleteImpresion2 = owner.activity.deleteCommand + " impresion";
                DatabaseHelper.execSql(deleteImpresion2);
                String deleteAnulimp2 = owner.activity.deleteCommand + " anulimp";
                DatabaseHelper.execSql(deleteAnulimp2);
                String deleteAnulimpPcocina = owner.activity.deleteCommand + " anulimp_pcocina";
                DatabaseHelper.execSql(deleteAnulimpPcocina);
                String deleteListas = owner.activity.deleteCommand + " listas";
                DatabaseHelper.execSql(deleteListas);
                String deleteListasItems = owner.activity.deleteCommand + " listasitems";
                DatabaseHelper.execSql(deleteListasItems);
                String deleteImpaux = owner.activity.deleteCommand + " impaux";
                DatabaseHelper.execSql(deleteImpaux);
                String deleteArtFabricados = owner.activity.deleteCommand + " art_fabricados";
                DatabaseHelper.execSql(deleteArtFabricados);
                String deleteArtPuntosVenta = owner.activity.deleteCommand + " art_puntosventa";
                DatabaseHelper.execSql(deleteArtPuntosVenta);
                String deleteArticuloAlmacen = owner.activity.deleteCommand + " articulo_almacen";
                DatabaseHelper.execSql(deleteArticuloAlmacen);
                String deleteArticuloUnidadMedida = owner.activity.deleteCommand + " articulo_unidad_medida";
                DatabaseHelper.execSql(deleteArticuloUnidadMedida);
                String deleteFcobros = owner.activity.deleteCommand + " fcobros";
                // fcobros is emptied right before the inserts below, so afterwards it holds only
                // those default rows. If one insert fails, the catch ends the run and fcobros
                // keeps just the rows inserted before the failure.
                DatabaseHelper.execSql(deleteFcobros);
                // Restore the default payment methods
                // Seven rows with codes C, D, A, P, I, Q and R get NUMERO 0 to 6 in that order.
                // The text values keep their trailing spaces exactly as written.
                DatabaseHelper.execRaw("INSERT INTO fcobros (CODIGO, NOMBRE, CUENTA, NUMERO,TIPO) VALUES ('C','EFECTIVO ','570000001 ','0','0')");
                DatabaseHelper.execRaw("INSERT INTO fcobros (CODIGO, NOMBRE, CUENTA, NUMERO,TIPO) VALUES ('D','DORREVEX ','572000001 ','1','4')");
                DatabaseHelper.execRaw("INSERT INTO fcobros (CODIGO, NOMBRE, CUENTA, NUMERO,TIPO) VALUES ('A','CAJON AUTOMATICO ','570000002 ','2','3')");
                DatabaseHelper.execRaw("INSERT INTO fcobros (CODIGO, NOMBRE, CUENTA, NUMERO,TIPO) VALUES ('P','PENDIENTE COBRO ','--------- ','3','1')");
                DatabaseHelper.execRaw("INSERT INTO fcobros (CODIGO, NOMBRE, CUENTA, NUMERO,TIPO) VALUES ('I','INVITACION ','570000003 ','4 ','2')");
                DatabaseHelper.execRaw("INSERT INTO fcobros (CODIGO, NOMBRE, CUENTA, NUMERO,TIPO) VALUES ('Q','CHEQUE RESTAURANTE ','570000004 ','5','0')");
                DatabaseHelper.execRaw("INSERT INTO fcobros (CODIGO, NOMBRE, CUENTA, NUMERO,TIPO) VALUES ('R','OTROS ','570000005 ','6','0')");
                // These tables are cleared after the defaults are restored, so a failure from here
                // on still leaves fcobros refilled.
                String deleteFcobrosPuestos = owner.activity.deleteCommand + " fcobros_puestos";
                DatabaseHelper.execSql(deleteFcobrosPuestos);
                String deleteFraccPuntosVenta = owner.activity.deleteCommand + " fracc_puntosventa";
                DatabaseHelper.execSql(deleteFraccPuntosVenta);
                String deleteFcobrosPuestos2 = owner.activity.deleteCommand + " fcobros_puestos";
                DatabaseHelper.execSql(deleteFcobrosPuestos2);
                String deleteFraccPuntosVenta2 = owner.activity.deleteCommand + " fracc_puntosventa";
                DatabaseHelper.execSql(deleteFraccPuntosVenta2);
                // The two dbsync tables are cleared last and are reached only if every earlier
                // statement succeeded.
                String deleteDbSyncDeletions = owner.activity.deleteCommand + " dbsync_deletions";
                DatabaseHelper.execSql(deleteDbSyncDeletions);
                String deleteDbSyncDeletionProcessed = owner.activity.deleteCommand + " dbsync_deletion_processed";
                DatabaseHelper.execSql(deleteDbSyncDeletionProcessed);
            } catch (Exception e) {
                owner.activity.showMessage("Error", e.toString());
                DialogUtils2.dismissDialog(progressDialog);
                return;
            }
            // Clear the stored installation id
            try {
                // A failure of this update is swallowed, so it shows no error and cannot keep the
                // dialog open; the run still ends normally even if the value stays set.
                DatabaseHelper.execRaw("UPDATE parametros SET valor = '' WHERE clave = 'ANTIFRAUDE_WELTETOR_UUID_INSTALACION'");
            } catch (Exception e2) {
                // ignore
            }
        }
        // Shared by the skipped path and the successful path.
        DialogUtils2.dismissDialog(progressDialog);
    }

    /**
     * Called by ClearDataClickListener.onClick with itself and the dialog it has just shown.
     */
    DatabaseClearTask(ClearDataClickListener owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }
}
