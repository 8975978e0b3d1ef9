/*
 * Shows and edits one customer record, chosen by the id_cliente extra, and works on two lists tied
 * to it: account entries from cu011997 and simplified invoices from p1011997. onCreate binds the
 * views, loads the record through cargarCliente and wires the listeners. The list loaders fill the
 * static cuentaRows and facturaRows matrices, and the "1"/"0" selection flag in those rows drives
 * the charge, print and invoicing actions. Saving checks option combinations on the UI thread,
 * checks a foreign VAT number on a background task, and then writes the row back on the UI thread.
 * crearFacturaCompleta groups the selected simplified invoices into one v1011997 invoice and moves
 * their open ticket balance onto a single FD account entry.
 */
package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.fragment.app.FragmentActivity;

import app.backup.PaymentDialogs;
import app.billing.InvoiceType;
import app.log.ErrorLog;
import app.migration.LoyaltyPoints;
import app.migration.ParameterManager;
import app.model.ConstantTable;
import app.model.PendingRecord;
import app.nornerex.InvoiceRegrouper;
import app.nornerex.ViesResponse;
import app.nornerex.ViesService;
import app.ui.AlertDialogUtils;
import app.ui.DialogUtils2;
import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;
import app.util.DateUtils2;
import app.util.ObjectUtils2;
import app.util.ParseUtils2;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.activities.BackofficeActivity;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import app.filters.InvoiceFilters;

import app.common.FirstNonNull;

import app.scanner.QrResult;
import app.scanner.QrScanner;

import app.payment.OperationMode;

import db.ConnectionUtils;

import app.core.UiThread;

import adapters.FilteredSpinnerAdapter;

import app.dialogs.ClientSearchDialog;

import weltetor.WeltetorValidator;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the screen's state sits in static fields (dbH, cuentaRows, facturaRows, hasSelection,
 * isResumed). That state outlives one instance and is shared by every instance, which is why
 * onCreate nulls both matrices before the lists show them.
 */
public class cliente extends FragmentActivity {
    private Button btMenu;
    /**
     * Static helper used for most queries and updates here. Each onCreate reassigns it, so the
     * helper of the most recently created screen is the one used.
     */
    static DatabaseHelper dbH;
    /**
     * Account rows shown in listCuenta; after cargarCuenta each is a String[9]: 1 selection flag,
     * 2 Id, 3 date as dd/MM/yy, 4 trimmed OBSERVACI, 5 importe with two decimals, 6 Id_cabecera, 7
     * ESTADO, 8 "TK", "FD" or "0". The initial 1000x8 size lasts only until the first load, which
     * reallocates the matrix to exactly the row count.
     */
    static String[][] cuentaRows = new String[1000][8];
    /**
     * Simplified invoice rows shown in listFacturas, String[14] after cargarFacturas: 0 selection
     * flag, 1 serie/numero, 2 n_parte, 3 dd/MM/yy of fecha_fin, 4 observaci2, 5 total, 6
     * id_factura, 7 lineas, 8 nombre_zona, 9 nombre_mesa, 10 importe, 11 iva, 12 tipo, 13
     * id_project. crearFacturaCompleta parses the formatted amounts in 5, 10 and 11 back into
     * numbers.
     */
    static String[][] facturaRows = new String[1000][8];
    private Button btFacturar;
    Button btCobrar;
    Button btCrearFacturaCompleta;
    private Button btFacturasCompletas;

    private Button btDeudas;
    CheckBox checkCobradas;
    private CheckBox checkNoCobradas;
    CheckBox checkFacturadas;

    /**
     * Set by cobrar and crearFacturaCompleta while they scan the selection flags. Because it is
     * static, it keeps the result of the last scan across instances.
     */
    static boolean hasSelection = false;
    /**
     * True between onResume and onPause; onNfcRead drops tag reads while it is false.
     */
    static boolean isResumed = false;
    /**
     * Kept as the extra's string and spliced into SQL text, quoted in some statements and bare in
     * others. The value "1" gets its own handling in onCreate and actualizarCliente.
     */
    String clienteId;
    private String ultimoError;
    /**
     * Parses the FECHA and fecha_fin strings that queries return. fecha_f2 formats them for
     * display, and crearFacturaCompleta parses that display form back, with SimpleDateFormat
     * resolving the two-digit year around the current date.
     */
    private SimpleDateFormat fecha_f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private SimpleDateFormat fecha_f2 = new SimpleDateFormat("dd/MM/yy");
    /**
     * Formats with two decimals in the default locale, so the separator may be a comma. Every
     * parse of these strings first replaces ',' by '.', so "12,50" becomes 12.5.
     */
    private DecimalFormat formato = new DecimalFormat("0.00");
    private Button btDatosFacturacion;
    private Button btDatosFacturacion2;
    LinearLayout layFicha;
    LinearLayout layDeudas;
    LinearLayout layPie;
    LinearLayout layDatosFacturacion;
    LinearLayout layFacturas;
    private TextView tvTotal;
    private TextView tvTotalFacturas;
    EditText editNombre;
    private EditText editDireccion;
    private EditText editLocalidad;
    private EditText editProvincia;
    private EditText editCp;
    EditText editNomFac;
    EditText editApellido1Fac;
    EditText editApellido2Fac;
    private EditText editDomFac;
    private EditText editLocFac;
    private EditText editProvFac;
    private EditText editCpFac;
    private EditText editDescuento;
    private EditText editTarifa;
    private EditText editEmail;
    private EditText editCif;
    private EditText editTelefono;
    private EditText editTelefono2;
    private EditText editObser;
    private CheckBox checkConrec;
    private CheckBox checkInternalUse;
    private CheckBox checkExportacion;
    private CheckBox checkNoImprimir;
    private EditText editTarjeta;
    private Spinner spinnerTipoNif;
    private Spinner spinnerPaisNif;
    /**
     * tipoNifSeleccionado, cifOriginal and paisNif are snapshots taken by cargarCliente.
     * validarVatVies compares the form against them so it can skip VIES when the tax id is
     * unchanged.
     */
    private int tipoNifSeleccionado;
    private String cifOriginal;
    private String paisNif;
    /**
     * Spinner positions follow this list's order: position 0 is F2 and position 1 is F1.
     * cargarCliente, construirDatosCliente and guardarCliente translate through indexOf and get,
     * so the stored value is always the InvoiceType code, not the position.
     */
    private static final List<InvoiceType> tiposDocumento = Arrays.asList(InvoiceType.F2_FACTURA_SIMPLIFICADA, InvoiceType.F1_FACTURA_COMPLETA);
    private Spinner spinnerTipoDocumento;
    private CheckBox checkTodasFrasSimpl;
    private CheckBox checkTodos;
    private InvoiceFilters filtroFacturas;
    /**
     * Created only in configurarBusqueda, which onCreate calls only in beta mode; in other modes
     * it stays null. That is why cargarFacturas and onBackPressed test DatabaseHelper.betaMode
     * before touching it.
     */
    List<String> nPartesEnlazados;
    private Button btBuscarFacturas;
    private EditText editFechaFraCompleta;
    private Button btCerrarFacturasCompletas;
    /**
     * Written by cobrar as the signed sum of the selected amounts, and overwritten by
     * marcarCobrado.
     */
    private Double totalSeleccion;


    /**
     * Fills the form from the cl011997 row whose ID equals clienteId. When no row matches, the
     * fields keep their values and only the loyalty block runs. Any exception is logged, kept in
     * ultimoError and shown as a toast, which can leave the form partly filled.
     */
    private void cargarCliente() {
        String query = "SELECT * from cl011997 where ID='" + this.clienteId + "'";
        try {
            ResultSet rs = DatabaseHelper.query(query);
            if (rs.next()) {
                this.editNombre.setText(rs.getString("NOMBRE"));
                this.editDireccion.setText(rs.getString("DIRECCION"));
                this.editLocalidad.setText(rs.getString("LOCALIDAD"));
                this.editProvincia.setText(rs.getString("PROVINCIA"));
                this.editCp.setText(rs.getString("CP"));
                this.editDescuento.setText(rs.getString("DESCUENTO"));
                this.editTarifa.setText(rs.getString("TARIFA"));
                this.editEmail.setText(rs.getString("EMAIL"));
                this.editCif.setText(rs.getString("CIF"));
                this.cifOriginal = rs.getString("CIF");
                this.editTelefono.setText(rs.getString("TELEFONO"));
                this.editTelefono2.setText(rs.getString("TELEFONO2"));
                this.editObser.setText(rs.getString("OBSER"));
                this.checkTodos.setChecked(false);
                this.editNomFac.setText(rs.getString("NOM_FAC"));
                // A non-empty NOM_SIN_APELLIDOS_FAC replaces NOM_FAC in the name field because the
                // surnames have their own fields. On save, construirDatosCliente rebuilds NOM_FAC
                // from the three parts.
                if (PrinterHelper.nullToEmpty(rs.getString("NOM_SIN_APELLIDOS_FAC")).length() > 0) {
                    this.editNomFac.setText(rs.getString("NOM_SIN_APELLIDOS_FAC"));
                }
                this.editApellido1Fac.setText(rs.getString("APELLIDO1_FAC"));
                this.editApellido2Fac.setText(rs.getString("APELLIDO2_FAC"));
                this.editTarjeta.setText(rs.getString("TARJETA"));
                // CODARTI holds the tax id type as a 1-based number that matches spinnerTipoNif
                // positions, so CODARTI 3 selects position 2. An empty or unreadable value falls
                // back to position 0 and type 1.
                if (PrinterHelper.nullToEmpty(rs.getString("CODARTI")).equals("")) {
                    this.spinnerTipoNif.setSelection(0);
                    this.tipoNifSeleccionado = 1;
                } else {
                    try {
                        this.spinnerTipoNif.setSelection(rs.getInt("CODARTI") - 1);
                        this.tipoNifSeleccionado = rs.getInt("CODARTI");
                    } catch (Exception e) {
                        this.spinnerTipoNif.setSelection(0);
                        this.tipoNifSeleccionado = 1;
                    }
                }
                // "ES" is selected first so that an empty or unknown PAISNIF still shows a country
                // and leaves paisNif as "ES". A matching PAISNIF then overrides it.
                for (int i = 0; i < Country.ALL.length; i++) {
                    if (Country.ALL[i].code.equals("ES")) {
                        this.spinnerPaisNif.setSelection(i);
                        this.paisNif = "ES";
                        break;
                    }
                }
                if (!PrinterHelper.nullToEmpty(rs.getString("PAISNIF")).equals("")) {
                    for (int i = 0; i < Country.ALL.length; i++) {
                        if (Country.ALL[i].code.equals(rs.getString("PAISNIF"))) {
                            this.spinnerPaisNif.setSelection(i);
                            this.paisNif = Country.ALL[i].code;
                            break;
                        }
                    }
                }
                // The document type defaults to F2 and changes only when tipo_documento equals the
                // code of an entry in tiposDocumento.
                this.spinnerTipoDocumento.setSelection(tiposDocumento.indexOf(InvoiceType.F2_FACTURA_SIMPLIFICADA));
                for (int i = 0; i < tiposDocumento.size(); i++) {
                    if (tiposDocumento.get(i).code.equals(rs.getString("tipo_documento"))) {
                        this.spinnerTipoDocumento.setSelection(i);
                        break;
                    }
                }
                // Each flag is checked only when its column holds "1". A read error on these
                // columns is ignored so the rest of the load stands.
                try {
                    this.checkConrec.setChecked(PrinterHelper.nullToEmpty(rs.getString("CONREC")).equals("1"));
                    this.checkInternalUse.setChecked(PrinterHelper.nullToEmpty(rs.getString("INTERNAL_USE")).equals("1"));
                    this.checkExportacion.setChecked(PrinterHelper.nullToEmpty(rs.getString("REGIMEN_EXPORTACION")).equals("1"));
                } catch (Exception e) {
                }
            }
            rs.close();
            // The loyalty section shows only when both the ConstantTable switch and
            // pendientes.fidelizacionActiva are on. A clienteId that is not an integer is looked
            // up as -1.
            if (ConstantTable.FIDELIZACION_ACTIVO.isActive() && pendientes.fidelizacionActiva) {
                findViewById(R.id.LY_FIDELIZACION).setVisibility(View.VISIBLE);
                int puntos = LoyaltyPoints.getClientPoints(ParseUtils2.parseIntLenient(this.clienteId, -1));
                ((EditText) findViewById(R.id.ET_PUNTOS_FIDELIZACION)).setText("" + puntos);
            } else {
                findViewById(R.id.LY_FIDELIZACION).setVisibility(View.GONE);
            }
        } catch (Exception eee) {
            ErrorLog.e("Error en ficha cliente", eee);
            this.ultimoError = eee.toString();
            ToastUtils.showToast("3334cdd1 " + this.ultimoError);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed without a button; the title is skipped when null.
     */
    final void mostrarConfirmacion(String titulo, CharSequence mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (titulo != null) {
            builder.setTitle(titulo);
        }
        builder.setMessage(mensaje);
        builder.setPositiveButton("SI", new ConfirmacionSiListener(this));
        builder.setNegativeButton("NO", new ConfirmacionNoListener(this));
        builder.setNegativeButton("NO", null);
        builder.show();
    }

    /**
     * Opens ticketscerrados for this client with request code 14. onActivityResult checks that
     * same code for an id_creado extra.
     */
    final void abrirTicketsCerrados() {
        Intent intent = new Intent(this, ticketscerrados.class);
        intent.putExtra("id_cliente", this.clienteId);
        startActivityForResult(intent, 14);
    }

    final void refrescarCuenta() {
        cargarCuenta();
        ((BaseAdapter) listCuenta.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Runs the same query twice: once to count the rows so cuentaRows gets exactly that size, and
     * once to fill it. With checkCobradas on, every entry of the client is listed (ID<>0);
     * otherwise only ESTADO='X'. tvTotal shows the sum of importe, so 10.00 and -2.50 give 7.50 in
     * the locale's format.
     */
    final void cargarCuenta() {
        Double totalSeleccion2 = Double.valueOf(0.0d);
        cuentaRows = PrinterHelper.clearMatrix(cuentaRows);
        try {
            String query = "SELECT * from cu011997 where" + (checkCobradas.isChecked() ? " ID<>0 " : " ESTADO='X' ") + "AND CLIENTE='" + this.clienteId + "'";
            ResultSet rs5 = dbH.query(query);
            int filas = 0;
            while (rs5.next()) {
                filas++;
            }
            rs5.close();
            // Column 1, the selection flag, starts as "", which every selection test treats as
            // unselected.
            cuentaRows = (String[][]) Array.newInstance(String.class, filas, 9);
            ResultSet rs4 = dbH.query(query);
            int indice = 0;
            while (rs4.next()) {
                cuentaRows[indice][0] = "0";
                cuentaRows[indice][1] = "";
                cuentaRows[indice][2] = rs4.getString("Id");
                new Date();
                // A FECHA that fails to parse sends the whole load to the catch below, and rows
                // already filled stay in the matrix.
                cuentaRows[indice][3] = this.fecha_f2.format(this.fecha_f.parse(rs4.getString("FECHA")));
                String nullToEmpty = PrinterHelper.nullToEmpty(rs4.getString("OBSERVACI")).trim();
                cuentaRows[indice][4] = nullToEmpty;
                cuentaRows[indice][5] = PrinterHelper.nullToEmpty(this.formato.format(rs4.getDouble("importe")));
                cuentaRows[indice][6] = rs4.getString("Id_cabecera");
                cuentaRows[indice][7] = rs4.getString("ESTADO");
                cuentaRows[indice][8] = "0";
                // Column 8 drives imprimirRecibos: "TK" rows print as tickets and "FD" rows as
                // invoices. Any other tipo stays "0" and prints nothing.
                if (PrinterHelper.nullToEmpty(rs4.getString("tipo")).equals("TK")) {
                    cuentaRows[indice][8] = "TK";
                }
                if (PrinterHelper.nullToEmpty(rs4.getString("tipo")).equals("FD")) {
                    cuentaRows[indice][8] = "FD";
                }
                totalSeleccion2 = Double.valueOf(totalSeleccion2.doubleValue() + rs4.getDouble("importe"));
                indice++;
            }
            rs4.close();
            this.tvTotal.setText(this.formato.format(totalSeleccion2));
            ((BaseAdapter) this.listCuenta.getAdapter()).notifyDataSetChanged();
        } catch (Exception eee) {
            ErrorLog.e("Error en ficha cliente (2)", eee);

            this.ultimoError = eee.toString();
            ToastUtils.showToast("3334cdd3 " + this.ultimoError);
        }
    }

    /**
     * Lists the n_parte of p1011997 rows that are linked (enlazado 'S'), not yet invoiced, and
     * belong to this client or to client 1, narrowed by the filter. The result replaces
     * nPartesEnlazados, and cargarFacturas then adds those rows to the list. numeros is spliced as
     * written, so it must already be a comma list such as "12,15".
     */
    private void buscarPartesEnlazados(InvoiceFilters filters) {
        String where = "";
        // Each filter field that is null or empty adds nothing, so an empty filter returns every
        // linked, uninvoiced row of this client and of client 1.
        if (filters.serie != null && !filters.serie.equals("")) {
            where = " AND serie=" + ConnectionUtils.toSqlString(filters.serie) + " ";
        }
        if (filters.numeros != null && !filters.numeros.trim().equals("")) {
            where = where + " AND numero IN (" + filters.numeros + ") ";
        }
        if (filters.numeroDesde != null && !filters.numeroDesde.equals("")) {
            where = where + " AND numero>=" + filters.numeroDesde + " ";
        }
        if (filters.numeroHasta != null && !filters.numeroHasta.equals("")) {
            where = where + " AND numero<=" + filters.numeroHasta + " ";
        }
        // total matches within one cent: a filter of 10 accepts totals strictly between 9.99 and
        // 10.01.
        if (filters.total != null && !filters.total.equals("")) {
            where = where + " AND ABS( total - " + filters.total + ") < 0.01 ";
        }
        if (filters.totalDesde != null && !filters.totalDesde.equals("")) {
            where = where + " AND total >= " + filters.totalDesde + " ";
        }
        if (filters.totalHasta != null && !filters.totalHasta.equals("")) {
            where = where + " AND total <= " + filters.totalHasta + " ";
        }
        if (filters.observaciones != null && !filters.observaciones.equals("")) {
            // El texto libre se escapa antes de incluirlo en el literal SQL
            String observaciones = filters.observaciones.replace("\\", "\\\\").replace("'", "''");
            where = where + " AND observaci2 LIKE '%" + observaciones + "%' ";
        }
        if (filters.fechaDesde != null) {
            where = where + " AND fecha_fin >= " + SqlUtils.dateTimeLiteral(filters.fechaDesde, "00:00:00") + " ";
        }
        if (filters.fechaHasta != null) {
            where = where + " AND fecha_fin <= " + SqlUtils.dateTimeLiteral(filters.fechaHasta, "00:00:00") + " ";
        }

        // CONCAT with a single argument returns N_PARTE as text under the alias ids. The
        // parenthesised OR makes client 1's rows pass the same enlazado and id_factura conditions.
        String sql = "SELECT CONCAT(N_PARTE) ids FROM p1011997 WHERE (codcliente='" + clienteId + "'" + " or codcliente='1') and enlazado ='S' and (id_factura=0 or id_factura is null) " + where;


        try {
            // The list is cleared first, so a failing query leaves it empty or partly filled and
            // skips cargarFacturas.
            this.nPartesEnlazados.clear();
            ResultSet rs6 = dbH.query(sql);

            while (rs6.next()) {
                this.nPartesEnlazados.add(rs6.getString("ids"));
            }
            rs6.close();
            cargarFacturas();
        } catch (Exception e5) {
            this.ultimoError = e5.toString();
            ToastUtils.showToast("Error buscando factura " + this.ultimoError);
        }
    }


    /**
     * Starts the QR scanner with rotation allowed. The result arrives in onActivityResult, which
     * puts its contents in the card field.
     */
    private void escanearCodigo() {
        try {
            QrScanner scan = new QrScanner(this);
            scan.setOrientationLocked(false);
            scan.setPrompt("Enfoque el código de barras / QR");
            scan.startScan();
        } catch (Exception e2) {
            ToastUtils.showToast(e2.toString());
        }
    }

    /**
     * Refuses to delete while the client's open balance (entries whose estado is null or not 'L')
     * is more than 0.05 away from zero: 0.04 or -0.04 passes, 0.06 is refused. Otherwise p1011997
     * and v1011997 rows (CODCLIENTE) and b4011997 rows (tercero) are moved to client 1. The client
     * row and its account entries are then deleted, the action is logged and the screen closes.
     */
    final void borrarCliente() {
        ResultSet rs7 = dbH.query("SELECT COALESCE(SUM(IMPORTE), 0) saldo_cliente from cu011997 where (estado is null or estado <> 'L') and cliente =" + this.clienteId);
        double deuda = 0.0d;
        try {
            // SUM without GROUP BY yields one row. A read error aborts with a toast before
            // anything changes.
            rs7.first();
            deuda = FirstNonNull.of(new Double[]{rs7.getDouble("saldo_cliente"), 0.0d}).doubleValue();
            rs7.close();
        } catch (Exception e) {
            ErrorLog.e("Error buscando deudas del cliente al intentar borrarlo", e);
            ToastUtils.showToast("error " + e.getMessage());
            return;
        }
        if (Math.abs(deuda) > 0.05d) {
            AlertDialogUtils.showMessageNoContext("No se puede borrar el cliente porque tiene deudas pendientes.");
            return;
        }
        // Reassignment runs before the deletes so that no p1011997, v1011997 or b4011997 row is
        // left pointing at the removed ID.
        dbH.execute("UPDATE p1011997 set CODCLIENTE = 1 where codcliente =" + this.clienteId);
        dbH.execute("UPDATE v1011997 set CODCLIENTE = 1 where codcliente =" + this.clienteId);
        dbH.execute("UPDATE b4011997 set tercero = 1 where tercero =" + this.clienteId);
        dbH.execute("DELETE from cl011997 where ID=" + this.clienteId);
        dbH.execute("DELETE from cu011997 where CLIENTE=" + this.clienteId);
        // The client's name is logged with its single quotes doubled.
        PrinterHelper.logLogos("ELIM_CLTE", "ELIMINADO CLIENTE ID:" + this.clienteId, this.editNombre.getText().toString().replace("'", "''"), "APP TPV ANDROID FICHA", 0, 0.0d, 0, true, "");
        finish();
    }

    /**
     * Returns the column=value list for an UPDATE of cl011997, without SET or WHERE;
     * actualizarCliente wraps it. First it copies the main address fields over the billing address
     * fields, and an empty billing name takes the nickname, so the form shows what is stored.
     * borrarCifVat stores an empty CIF in place of the typed one.
     */
    private String construirDatosCliente(boolean borrarCifVat) {

        // Commas become dots, so "5,5" is stored as 5.5, and an empty field becomes "0".
        String descuento = this.editDescuento.getText().toString().replace(",", ".");
        if (descuento == null) {
            descuento = "0";
        }
        if (descuento.equals("")) {
            descuento = "0";
        }
        String conrec = "0";
        if (this.checkConrec.isChecked()) {
            conrec = "1";
        }
        String interno = "0";
        if (this.checkInternalUse.isChecked()) {
            interno = "1";
        }
        if (PrinterHelper.nullToEmpty(this.editNomFac.getText().toString()).equals("")) {
            this.editNomFac.setText(this.editNombre.getText().toString());
        }
        this.editDomFac.setText(this.editDireccion.getText().toString());
        this.editLocFac.setText(this.editLocalidad.getText().toString());
        this.editProvFac.setText(this.editProvincia.getText().toString());
        this.editCpFac.setText(this.editCp.getText().toString());
        String partialNombreFact = this.editNomFac.getText().toString();
        String apellido1 = this.editApellido1Fac.getText().toString();
        String apellido2 = this.editApellido2Fac.getText().toString();
        // NOM_FAC is the name followed by each non-empty surname, separated by single spaces: name
        // "N" with surnames "" and "X" gives "N X". NOM_SIN_APELLIDOS_FAC keeps only the name
        // part.
        String nomCompletoFact = partialNombreFact;
        if (apellido1.length() > 0) {
            nomCompletoFact = nomCompletoFact + " " + apellido1;
        }
        if (apellido2.length() > 0) {
            nomCompletoFact = nomCompletoFact + " " + apellido2;
        }
        // Stays "ES" when the selected item cannot be read as a Country.
        String paisSeleccionado = "ES";
        try {
            paisSeleccionado = ((Country) this.spinnerPaisNif.getSelectedItem()).code;
        } catch (Exception eee) {

        }

        // A row already typed EMPLEADO keeps its type; for any other row, TIPO='CLIENTE' is
        // written. A SQL error here leaves that default in place.
        ResultSet rs5 = dbH.query("SELECT tipo from cl011997 where id=" + this.clienteId);
        String tipoCliente = "TIPO='CLIENTE',";
        try {
            if (rs5.next() && rs5.getString("TIPO").equals("EMPLEADO")) {
                tipoCliente = "";
            }
            rs5.close();
        } catch (SQLException eee) {

        }
        // Trimmed and upper-cased, the same form validarVatVies compares.
        String cif = editCif.getText().toString().trim().toUpperCase();
        if(borrarCifVat) cif = "";

        // CODARTI is stored as spinner position plus one, and tipo_documento as the code of the
        // chosen InvoiceType. CONREC, INTERNAL_USE and REGIMEN_EXPORTACION are '1' or '0'.
        return "NOMBRE=" + SqlUtils.quote(this.editNombre.getText().toString()) + ",NOM_FAC=" + SqlUtils.quote(nomCompletoFact) + ",NOM_SIN_APELLIDOS_FAC=" + SqlUtils.quote(partialNombreFact) + ",APELLIDO1_FAC=" + SqlUtils.quote(apellido1) + ",APELLIDO2_FAC=" + SqlUtils.quote(apellido2) + ",BORRADO=0," + tipoCliente + "LOCALIDAD=" + SqlUtils.quote(this.editLocalidad.getText().toString()) + ",LOC_FAC=" + SqlUtils.quote(this.editLocFac.getText().toString()) + ",DIRECCION=" + SqlUtils.quote(this.editDireccion.getText().toString()) + ",DOM_FAC=" + SqlUtils.quote(this.editDomFac.getText().toString()) + ",PROVINCIA=" + SqlUtils.quote(this.editProvincia.getText().toString()) + ",PROV_FAC=" + SqlUtils.quote(this.editProvFac.getText().toString()) + ",CP=" + SqlUtils.quote(this.editCp.getText().toString()) + ",DESCUENTO=" + SqlUtils.quote(descuento) + ",CONREC='" + conrec + "',INTERNAL_USE='" + interno + "',REGIMEN_EXPORTACION='" + (this.checkExportacion.isChecked() ? 1 : 0) + "',TARIFA=" + SqlUtils.quote(this.editTarifa.getText().toString()) + ",CP_FAC=" + SqlUtils.quote(this.editCpFac.getText().toString()) + ",EMAIL=" + SqlUtils.quote(this.editEmail.getText().toString()) + ",CIF=" + SqlUtils.quote(cif) + ",TELEFONO=" + SqlUtils.quote(this.editTelefono.getText().toString()) + ",TELEFONO2=" + SqlUtils.quote(this.editTelefono2.getText().toString()) + ",OBSER=" + SqlUtils.quote(this.editObser.getText().toString()) + ",CODARTI='" + (this.spinnerTipoNif.getSelectedItemPosition() + 1) + "',PAISNIF='" + paisSeleccionado + "',tipo_documento='" + tiposDocumento.get(this.spinnerTipoDocumento.getSelectedItemPosition()).code + "',TARJETA=" + SqlUtils.quote(this.editTarjeta.getText().toString().trim());
    }


    /**
     * Lists this client's linked p1011997 rows, with names from the mesas and zonas left joins,
     * ordered by fecha_fin. checkFacturadas switches between invoiced (id_factura<>0) and
     * uninvoiced rows. checkNoCobradas keeps only rows that still have a TK entry in state X for
     * the client. Like cargarCuenta, it queries twice to size facturaRows exactly, and
     * tvTotalFacturas shows the sum of total.
     */
    final void cargarFacturas() {
        Double totalSeleccion2 = Double.valueOf(0.0d);
        facturaRows = PrinterHelper.clearMatrix(facturaRows);
        try {
            String where2 = checkNoCobradas.isChecked() ? " and p1.n_parte in (select id_cabecera from cu011997 where cliente='" + this.clienteId + "' and estado='X' and tipo='TK') " : "";
            String where3 = checkFacturadas.isChecked() ? " p1.id_factura<>0 " : " (p1.id_factura=0 or p1.id_factura is null) ";

            String whereid = "";

            // The betaMode test short-circuits before isEmpty can run on a null list. The clause
            // is appended with OR after the AND chain, and AND binds tighter, so rows found by the
            // search are listed even when they fail the invoiced, client or unpaid conditions.
            if (DatabaseHelper.betaMode && !nPartesEnlazados.isEmpty()) {
                whereid = "or p1.n_parte in (" + String.join(",", nPartesEnlazados) + ") ";
            }

            String query6 = "select p1.serie, p1.numero, p1.n_parte, p1.id_factura, p1.fecha_fin, p1.observaci2, p1.lineas, p1.importe, p1.iva, p1.total, p1.tipo, p1.id_project,ms.nombre nombre_mesa, zn.nombre nombre_zona " + " from p1011997 p1 " + "left join mesas ms on ms.id=p1.id_sintoma " + "left join zonas zn on zn.id=p1.id_seccion " + "where p1.enlazado='S' and " + where3 + " and p1.codcliente='" + this.clienteId + "' " + where2 + " " + whereid + "order by fecha_fin";
            ResultSet rs2 = dbH.query(query6);
            int filas4 = 0;
            while (rs2.next()) {
                filas4++;
            }

            rs2.close();
            // Column 0, the selection flag, starts as "0", so a reload clears the selection.
            facturaRows = (String[][]) Array.newInstance(String.class, filas4, 14);
            ResultSet rs3 = dbH.query(query6);
            int indice2 = 0;
            while (rs3.next()) {
                facturaRows[indice2][0] = "0";
                facturaRows[indice2][1] = rs3.getString("serie") + "/" + rs3.getString("numero");
                facturaRows[indice2][2] = rs3.getString("n_parte");
                facturaRows[indice2][3] = this.fecha_f2.format(this.fecha_f.parse(rs3.getString("fecha_fin")));
                facturaRows[indice2][4] = PrinterHelper.nullToEmpty(rs3.getString("observaci2")).trim();
                facturaRows[indice2][5] = PrinterHelper.nullToEmpty(this.formato.format(rs3.getDouble("total")));
                facturaRows[indice2][6] = rs3.getString("id_factura");
                facturaRows[indice2][7] = rs3.getString("lineas");
                facturaRows[indice2][8] = rs3.getString("nombre_zona");
                facturaRows[indice2][9] = rs3.getString("nombre_mesa");
                facturaRows[indice2][10] = PrinterHelper.nullToEmpty(this.formato.format(rs3.getDouble("importe")));
                facturaRows[indice2][11] = PrinterHelper.nullToEmpty(this.formato.format(rs3.getDouble("iva")));
                facturaRows[indice2][12] = ObjectUtils2.defaultIfNull(rs3.getString("tipo"), "");
                facturaRows[indice2][13] = ObjectUtils2.defaultIfNull(rs3.getString("id_project"), "");
                totalSeleccion2 = Double.valueOf(totalSeleccion2.doubleValue() + rs3.getDouble("total"));
                indice2++;
            }
            rs3.close();
            this.tvTotalFacturas.setText(this.formato.format(totalSeleccion2));
            ((BaseAdapter) this.listFacturas.getAdapter()).notifyDataSetChanged();
        } catch (Exception eee) {
            this.ultimoError = eee.toString();
            ToastUtils.showToast("edfrdd3 " + this.ultimoError);
        }
    }


    /**
     * Adds up the amounts of selected rows that are not in state 'L'. With no selection, it opens
     * the payment dialog in MODO_COBRO with no amount. Otherwise the dialog is preset to the
     * absolute sum, charging when the sum is positive and paying out otherwise: 12,50 and -20,00
     * give -7.5, so MODO_PAGO with 7.5. A sum of exactly 0 also takes MODO_PAGO.
     */
    final void cobrar() {
        this.totalSeleccion = 0.0d;
        int i = 0;
        hasSelection = false;
        // Reference text for the payment: "COB. " followed by the nickname.
        String ref = "COB. " + this.editNombre.getText() + " ";
        while (i < cuentaRows.length) {
            if (!PrinterHelper.nullToEmpty(cuentaRows[i][7]).equals("L") && PrinterHelper.nullToEmpty(cuentaRows[i][1]).equals("1")) {
                hasSelection = true;
                this.totalSeleccion = this.totalSeleccion + Double.parseDouble(cuentaRows[i][5].replace(",", "."));
            }
            i++;
        }
        if (!hasSelection) {
            PaymentDialogs.showPaymentDialog(this, OperationMode.MODO_COBRO, true, "", ParseUtils2.parseIntOrNull(this.clienteId), new ClienteUpdateListener(this));
        } else {
            PaymentDialogs.showPaymentDialogWithAmount(this, this.totalSeleccion.doubleValue() > 0.0d ? OperationMode.MODO_COBRO : OperationMode.MODO_PAGO, false, ref, ParseUtils2.parseIntOrNull(this.clienteId), Math.abs(this.totalSeleccion.doubleValue()), new CobroSeleccionCallback(this));
        }
    }


    /**
     * Selects every account row; the list is not notified here.
     */
    final void marcarTodasCuentas() {
        int i = 0;
        while (i < cuentaRows.length) {
            cuentaRows[i][1] = "1";
            i++;
        }
    }


    /**
     * Clears every invoice selection flag; the list is not notified here.
     */
    final void desmarcarFacturas() {
        int i = 0;
        while (i < facturaRows.length) {
            facturaRows[i][0] = "0";
            i++;
        }
    }


    /**
     * Clears every account selection flag. reimprimirRecibo calls it before it selects the entries
     * of one payment.
     */
    final void desmarcarCuentas() {
        int i = 0;
        while (i < cuentaRows.length) {
            cuentaRows[i][1] = "0";
            i++;
        }
    }

    /**
     * Builds one complete invoice from the selected simplified invoices. It first checks the
     * selection: age, count, paired cancellations and a single punto de venta. It then numbers and
     * inserts the v1011997 header, links the p1011997 rows and facturas_f3_ventas, registers the
     * invoice with Weltetor or Nornerex when active, and moves the tickets' open balance onto one
     * FD account entry. It prints unless checkNoImprimir is set and reloads the list.
     */
    final void crearFacturaCompleta() {
        Date fechaFactura;

        // Without the FRAVENTA permission nothing runs.
        if (!DatabaseHelper.checkPermission(this, "FRAVENTA")) {
            return;
        }

        Double imp = Double.valueOf(0.0d);

        Double neto = Double.valueOf(0.0d);
        Double iva = Double.valueOf(0.0d);

        hasSelection = false;
        int nSelectionItems = 0;
        String ids = "";
        String idspartes = "";
        String ultimoParte = "";
        int i = 0;
        // One pass adds up total, importe and iva, and collects the n_parte of every selected row
        // (column 0 "1") whose column 7 is not "L".
        while (i < facturaRows.length) {
            if (!PrinterHelper.nullToEmpty(facturaRows[i][7]).equals("L") && PrinterHelper.nullToEmpty(facturaRows[i][0]).equals("1")) {
                hasSelection = true;
                nSelectionItems++;

                imp = Double.valueOf(imp.doubleValue() + Double.parseDouble(facturaRows[i][5].replace(",", ".")));
                neto = Double.valueOf(neto.doubleValue() + Double.parseDouble(facturaRows[i][10].replace(",", ".")));
                iva = Double.valueOf(iva.doubleValue() + Double.parseDouble(facturaRows[i][11].replace(",", ".")));
                // idspartes gains a leading comma per id, so n_parte 15 and 22 give ",15,22".
                // ultimoParte keeps the last selected n_parte, which is printed at the end.
                idspartes = idspartes + "," + facturaRows[i][2];
                ultimoParte = facturaRows[i][2];

                // Works out a cutoff: take tomorrow's date, write it as d/M with the year minus
                // four, parse it, and add one day. If tomorrow is day D of month M in year Y, a
                // selected row dated before day D+1 of M in Y-4 stops the whole operation. A
                // ParseException is rethrown unchecked.
                try {
                    fechaFactura=fecha_f2.parse(facturaRows[i][3]);
                    Calendar dateTocompare =Calendar.getInstance();
                    dateTocompare.add(Calendar.DATE, 1);
                    int dayOfMonth =dateTocompare.get(Calendar.DAY_OF_MONTH);
                    int month =dateTocompare.get(Calendar.MONTH)+1;
                    int year =dateTocompare.get(Calendar.YEAR);
                    DateFormat d_format = new SimpleDateFormat("dd/MM/yyyy");
                    Calendar calendar = Calendar.getInstance();
                    Date today= d_format.parse(String.format("%d/%d/%d",dayOfMonth,month,year -4));
                    calendar.setTime(today);
                    calendar.add(Calendar.DATE, 1);
                    if(fechaFactura.before(calendar.getTime())){
                        AlertDialogUtils.showErrorNoContext("No puede seleccionar para facturar una factura simplificada de más de 4 años.");
                        return;
                    }
                }
                catch (ParseException ex){
                    throw new RuntimeException(ex);
                }
            }
            i++;
        }
        // At most 1000 rows per invoice, or 100 when Nornerex is active.
        int n_facturas_maximo = 1000;
        if (ConstantTable.NORNEREX_ACTIVO.isActive()){
            n_facturas_maximo = 100;
        }

        if(nSelectionItems > n_facturas_maximo){
            AlertDialogUtils.showErrorNoContext("No puede seleccionar para facturar más de " + n_facturas_maximo + " facturas simplificadas.");
            return;
        }

        // The leading 0 lets ids start without a comma: ",15,22" becomes "0,15,22", which is used
        // in every IN list below.
        ids = "0" + idspartes;


        // Checks each selected, uninvoiced row. A tipo "2" row needs every uninvoiced tipo "1" row
        // whose id_project equals its n_parte to be selected too. A tipo "1" row needs every
        // uninvoiced tipo "2" row whose n_parte equals its id_project to be selected. The first
        // unmet pair stops with a message naming both serie/numero values, and any exception stops
        // with an error.
        for(int i_check_anula_ticket_sel = 0 ; i_check_anula_ticket_sel < facturaRows.length ; i_check_anula_ticket_sel++){
            try {
                if (!PrinterHelper.nullOrEmptyToZero(facturaRows[i_check_anula_ticket_sel][6]).equals("0") || !PrinterHelper.nullToEmpty(facturaRows[i_check_anula_ticket_sel][0]).equals("1")) {
                    continue;
                }

                String tipoFactura = facturaRows[i_check_anula_ticket_sel][12];

                if(tipoFactura.equals("2")){
                    //Si es una factura anulada se tiene que comprobar que la que la anula esté seleccinada también.

                    String nPartesActual = facturaRows[i_check_anula_ticket_sel][2];

                    for(int i_buscar_factura_anulaadora = 0 ; i_buscar_factura_anulaadora < facturaRows.length ; i_buscar_factura_anulaadora++){

                        if(i_check_anula_ticket_sel == i_buscar_factura_anulaadora || !PrinterHelper.nullOrEmptyToZero(facturaRows[i_buscar_factura_anulaadora][6]).equals("0") || !facturaRows[i_buscar_factura_anulaadora][12].equals("1") || !facturaRows[i_buscar_factura_anulaadora][13].equals(nPartesActual)){
                            continue;
                        }
                        boolean anuladorSelccionada = PrinterHelper.nullToEmpty(facturaRows[i_buscar_factura_anulaadora][0]).equals("1");

                        if(!anuladorSelccionada) {
                            AlertDialogUtils.showMessageNoContext("Ha seleccionado para facturar la factura simplificada " + facturaRows[i_check_anula_ticket_sel][1] + ", que está anulada. Por favor seleccione tambien la factura simplificada que la anula: " + facturaRows[i_buscar_factura_anulaadora][1]);
                            return;
                        }
                    }
                }

                if(tipoFactura.equals("1")){
                    //SI es una factura anuladora se tiene que comprobar que la factura anulada vaya seleccionada.

                    String nPartesActual = facturaRows[i_check_anula_ticket_sel][2];
                    String project = facturaRows[i_check_anula_ticket_sel][13];

                    for(int i_buscar_factura_anulaadapor = 0 ; i_buscar_factura_anulaadapor < facturaRows.length ; i_buscar_factura_anulaadapor++){

                        if(i_check_anula_ticket_sel == i_buscar_factura_anulaadapor || !PrinterHelper.nullOrEmptyToZero(facturaRows[i_buscar_factura_anulaadapor][6]).equals("0") || !facturaRows[i_buscar_factura_anulaadapor][12].equals("2") || !facturaRows[i_buscar_factura_anulaadapor][2].equals(project)){
                            continue;
                        }

                        boolean anuladoSeccionado = PrinterHelper.nullToEmpty(facturaRows[i_buscar_factura_anulaadapor][0]).equals("1");

                        if(!anuladoSeccionado) {
                            AlertDialogUtils.showMessageNoContext("Ha seleccionado para facturar la factura simplificada " + facturaRows[i_check_anula_ticket_sel][1] + ", que es una anulación. Por favor seleccione tambien la factura simplificada anulada: " + facturaRows[i_buscar_factura_anulaadapor][1]);
                            return;
                        }
                    }

                }

            } catch (Exception e3) {

                ErrorLog.e("Error facturando (comprobacion de anulaciones)", e3);
                AlertDialogUtils.showErrorNoContext("Error facturando: " + e3.toString());
                return;
            }
        }

        // With nothing selected, only the list is refreshed, after the checks above have run.
        if (!hasSelection) {
            ((BaseAdapter) this.listFacturas.getAdapter()).notifyDataSetChanged();
            return;
        }

        String serieFacturaPOS = "";

        // SERIEFACTPV of the puestos row for pendientes.idPuesto becomes the invoice series. A
        // read error leaves it empty.
        ResultSet rsqTicketsFacturarLimit = DatabaseHelper.query("SELECT SERIEFACTPV from puestos where id='" + pendientes.idPuesto + "'");

        try {
            if (rsqTicketsFacturarLimit.next()) {
                serieFacturaPOS = rsqTicketsFacturarLimit.getString("SERIEFACTPV");
            }
            try {
                rsqTicketsFacturarLimit.close();
            } catch (Exception ignored) {}
        } catch (Exception ignored) {}

        String puntoDeVenta = "";
        try {

            String punt_venta = "";
            // GROUP_CONCAT(DISTINCT) returns every distinct puntoventa of the selected rows,
            // comma-separated. An empty result, or one holding a comma (two or more values), stops
            // the invoicing. The single value is later read with Integer.parseInt for numbering.
            String query4 = "SELECT GROUP_CONCAT(DISTINCT puntoventa) puntoventa2 FROM p1011997 WHERE n_parte IN (" + ids + ")";

            ResultSet rspuntoVenta = DatabaseHelper.query(query4);
            rspuntoVenta.first();

            punt_venta = FirstNonNull.of(new String[]{rspuntoVenta.getString("puntoventa2"), ""});
            puntoDeVenta = punt_venta;

            if (!punt_venta.isEmpty() && !punt_venta.contains(",")) {

            } else {
                AlertDialogUtils.showMessageNoContext("Solo se pueden sustituir facturas simplificadas de un solo punto de venta al mismo tiempo.");
                return;
            }
        } catch (Exception e2) {
            throw new RuntimeException(e2);
        }

        Connection con;
        try {
            con = DatabaseHelper.getConnection();
        } catch (Exception eee) {
            AlertDialogUtils.showErrorThrowable("Error facturando", eee);
            return;
        }
        try {
            // Auto-commit is turned off on the connection from DatabaseHelper.getConnection. Under
            // JDBC, turning it back on at the end commits, and an SQLException rolls back instead.
            // The next number is requested per series, current year and punto de venta.
            con.setAutoCommit(false);

            // OBTENER NUEVO NÚMERO DE FACTURA

            int numeroFactura = pendientes.siguienteNumeroFactura(DatabaseHelper.getConnection(), serieFacturaPOS, DateUtils2.getFullYear(new Date()), Integer.parseInt(puntoDeVenta));

            // Company identity fields are copied into the header through toSqlString.
            Map<String, String> companyInfo = PrinterHelper.loadCompanyInfo();

            // The column list and the VALUES built below must stay in the same order, 27 entries
            // each.
            String insertV1011997 =
                    "INSERT into v1011997 (" +
                            "id_puesto, " +
                            "SERIE, " +
                            "N_FACTURA, " +
                            "FECHA_FAC, " +
                            "FECHA_FIN, " +
                            "IMPORTE, " +
                            "NETO, " +
                            "IVA, " +
                            "TOTAL, " +
                            "CODCLIENTE, " +
                            "NOM_FAC, " +
                            "nom_sin_apellidos_fac, " +
                            "apellido1_fac, " +
                            "apellido2_fac, " +
                            "PROVEEDOR, " +
                            "DOM_FAC, " +
                            "LOC_FAC, " +
                            "CP, " +
                            "PROV_FAC, " +
                            "NIF, " +
                            "puntoventa, " +
                            "puntoventa2, " +
                            "empresa_nif, " +
                            "empresa_nombre_fact, " +
                            "empresa_nombre_sin_apellidos_fact, " +
                            "empresa_apellido1_fact, " +
                            "empresa_apellido2_fact" +
                            ") VALUES (";

            insertV1011997 = insertV1011997 + pendientes.idPuesto + ",";
            insertV1011997 = insertV1011997 + "'" + serieFacturaPOS + "',";
            insertV1011997 = insertV1011997 + numeroFactura + ",";

            // FECHA_FAC is computed by the database inside the INSERT: the latest fecha_fac among
            // the selected rows, using fecha_fin where fecha_fac is null.
            String fechaFactura3 = "(SELECT MAX(COALESCE(fecha_fac, fecha_fin)) FROM p1011997 WHERE n_parte IN (" + ids + "))";

            insertV1011997 = insertV1011997 + fechaFactura3 + ",";
            // FECHA_FIN is the insert time. IMPORTE and NETO both receive the summed importe, IVA
            // the summed iva and TOTAL the summed total, each written as Double text such as 12.5.
            insertV1011997 = insertV1011997 + "CURRENT_TIMESTAMP()," + ("" + neto) + "," + ("" + neto) + "," + ("" + iva) + "," + ("" + imp) + ",";
            insertV1011997 = insertV1011997 + "'" + this.clienteId + "',";
            // Client fields come from cl011997 subqueries at insert time, so they reflect the last
            // saved record, not unsaved form edits. PROVEEDOR receives NOMBRE and NIF receives
            // cif.
            insertV1011997 = insertV1011997 + "(select NOM_FAC from cl011997 where id=" + clienteId + "),";
            insertV1011997 = insertV1011997 + "(select nom_sin_apellidos_fac from cl011997 where id=" + clienteId + "),";
            insertV1011997 = insertV1011997 + "(select apellido1_fac from cl011997 where id=" + clienteId + "),";
            insertV1011997 = insertV1011997 + "(select apellido2_fac from cl011997 where id=" + clienteId + "),";
            insertV1011997 = insertV1011997 + "(select NOMBRE from cl011997 where id=" + clienteId + "),";
            insertV1011997 = insertV1011997 + "(select DIRECCION from cl011997 where id=" + clienteId + "),";
            insertV1011997 = insertV1011997 + "(select LOCALIDAD from cl011997 where id=" + clienteId + "),";
            insertV1011997 = insertV1011997 + "(select CP from cl011997 where id=" + clienteId + "),";
            insertV1011997 = insertV1011997 + "(select PROVINCIA from cl011997 where id=" + clienteId + "),";
            insertV1011997 = insertV1011997 + "(select cif from cl011997 where id=" + clienteId + "),";
            // puntoventa takes ParameterManager.getPuntoVentaId(), and puntoventa2 the punto de
            // venta shared by the selected rows.
            insertV1011997 = insertV1011997 + ParameterManager.getPuntoVentaId() + "," + puntoDeVenta + ",";
            insertV1011997 = insertV1011997 + ConnectionUtils.toSqlString(companyInfo.get("nif")) + ",";
            insertV1011997 = insertV1011997 + ConnectionUtils.toSqlString(companyInfo.get("nombre_fact")) + ",";
            insertV1011997 = insertV1011997 + ConnectionUtils.toSqlString(companyInfo.get("nombre_sin_apellidos_fact")) + ",";
            insertV1011997 = insertV1011997 + ConnectionUtils.toSqlString(companyInfo.get("apellido1_fact")) + ",";
            insertV1011997 = insertV1011997 + ConnectionUtils.toSqlString(companyInfo.get("apellido2_fact"));

            insertV1011997 += ")";

            // Returns the new row's id as text, used below to link the rows.
            String idFactura = DatabaseHelper.insert(insertV1011997);


            // Each selected row gets this id_factura and lineas=1, so cargarFacturas no longer
            // lists it as uninvoiced.
            dbH.execute("update p1011997 set lineas=1, id_factura=" + idFactura + " where n_parte in (" + ids + ")");


            //************** REGISTRAR FACTURA EN LA LISTA "facturas_f3_ventas"**************

            //Obtencion de los nº de parte en una matriz
            String[] nParte = ids.split(",");

            String nParteInsertIntoF3 = "";

            // Builds one (idFactura, n) tuple for each non-blank element of ids and sends them as
            // a single multi-row INSERT.
            for (String trimiparte : nParte) {
                String strnparte = trimiparte.trim();
                if (!strnparte.isEmpty()) {
                    if (!nParteInsertIntoF3.isEmpty()) {
                        nParteInsertIntoF3 += ",";
                    }
                    nParteInsertIntoF3 += "(" + idFactura + "," + strnparte + ")";
                }
            }


            if (!nParteInsertIntoF3.isEmpty()) {
                dbH.execute("INSERT INTO facturas_f3_ventas (id_factura, n_parte) VALUES " + nParteInsertIntoF3);
            }
            // Weltetor takes precedence: while it is active, the Nornerex record is not built even
            // if Nornerex is also active.
            if (ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.isActive()) {
                pendientes.appContext.weltetorService.buildAltaRecord(DatabaseHelper.getConnection(), "v1", ParseUtils2.parseIntOrNull(idFactura), false);
            } else {
                if (ConstantTable.NORNEREX_ACTIVO.isActive()) {
                    InvoiceRegrouper.createSignedNorneRex(DatabaseHelper.getConnection(), "v1", ParseUtils2.parseIntOrNull(idFactura));
                }
            }

            // sumaTk is the selected rows' open ticket balance, read before the statements below
            // change it. SUM over no rows gives NULL, which getDouble reads as 0.
            ResultSet rsSuma = DatabaseHelper.query("SELECT sum(IMPORTE) suma from  cu011997 "+
                    "WHERE estado<>'L' and tipo='TK' and id_cabecera in ("+ids+")");

            Double sumaTk = 0.0d;
            if (rsSuma != null) {

                if (rsSuma.next()) {
                    sumaTk = rsSuma.getDouble("suma");
                }
                rsSuma.close();
            }




            // Order matters here. The negated copies are inserted first and carry the originals'
            // non-'L' state, so the next UPDATE settles both originals and copies to 'L', bringing
            // each ticket to zero.
            DatabaseHelper.executeUpdate("INSERT INTO cu011997 "
                    + "(ID_CABECERA, FECHA, FECHA2, CLIENTE, IMPORTE, TIPO, OBSERVACI, PUNTOVENTA, ESTADO ) "
                    + "SELECT "
                    + "ID_CABECERA, FECHA, FECHA2, CLIENTE, IMPORTE*(-1), TIPO, OBSERVACI, PUNTOVENTA, ESTADO "
                    + "FROM cu011997 WHERE estado<>'L' and tipo='TK' and id_cabecera in ("+ids+")");

            DatabaseHelper.executeUpdate("update cu011997 set estado='L' WHERE estado<>'L' and tipo='TK' and id_cabecera in ("+ids+")");

            // The FD entry carries the moved balance. Its state is 'X', the state cargarCuenta
            // lists as pending, when sumaTk is non-zero, and 'L' otherwise. Its observation reads
            // "F.C. " plus series/number.
            String estado = "L";
            if(sumaTk != 0){
                estado = "X";
            }

            DatabaseHelper.executeUpdate("INSERT INTO cu011997"
                    + " (ID_CABECERA, FECHA, FECHA2, CLIENTE, IMPORTE, TIPO, OBSERVACI, PUNTOVENTA, ESTADO ) "
                    + "values ("
                    + idFactura + ",CURRENT_TIMESTAMP,CURRENT_TIMESTAMP"
                    + ",'"+clienteId+"'"
                    + "," + sumaTk
                    + ",'FD','F.C. "+serieFacturaPOS+"/"+numeroFactura+"'"
                    + ",'"+pendientes.puntoVenta+"'"
                    + ",'" + estado + "')");


            con.setAutoCommit(true);
            AlertDialogUtils.showWarningNoContext("Factura completa generada correctamente.");
        } catch (SQLException eee) {
            // On SQLException the error is shown, the connection is rolled back and auto-commit is
            // restored; nothing is printed and the list is not reloaded.
            AlertDialogUtils.showErrorThrowable("Error al facturar", eee);
            ConnectionUtils.rollback(con);
            try {
                con.setAutoCommit(true);
            } catch (SQLException ignored) {}
            return;
        }
        // Printing uses ultimoParte, the last selected n_parte.
        if (!this.checkNoImprimir.isChecked()) {
            PrinterHelper.printAccountInvoice(ultimoParte, false);
        }
        cargarFacturas();
        ((BaseAdapter) this.listFacturas.getAdapter()).notifyDataSetChanged();
    }



    /**
     * Checks the client with WeltetorValidator and InvoiceRegrouper before asking; a clienteId
     * that is not an integer is checked as client 1. The dialog's SI listener continues the
     * invoicing.
     */
    final void confirmarCrearFactura() {

        int iCli = ParseUtils2.parseIntLenient(clienteId, 1);
        if (!WeltetorValidator.checkClient(iCli, false)) return;

        if(!InvoiceRegrouper.isClientValid(iCli, false)) {
            return;
        }

        AlertDialog.Builder dlg26 = new AlertDialog.Builder(this);
        dlg26.setCancelable(false);
        dlg26.setTitle("SELECCIONE");
        dlg26.setMessage("Confirme que desea crear la Factura Completa con lo seleccionado");
        dlg26.setPositiveButton("SI", new CrearFacturaConfirmListener(this));
        dlg26.setNegativeButton("NO", null);
        dlg26.show();
    }

    /**
     * Opens facturascompletas for this client without waiting for a result.
     */
    final void abrirFacturasCompletas() {
        Intent intent = new Intent(this, facturascompletas.class);
        intent.putExtra("id_cliente", this.clienteId);
        startActivity(intent);
    }

    /**
     * Checks the form on the UI thread, then hands the VIES check to a background task.
     * comprobarVat dismisses the progress dialog and posts finalizarGuardado back to the UI
     * thread, which writes the row. cerrarPantalla here only picks the empty-nickname message, and
     * is passed on to decide whether the screen closes.
     */
    final void guardarCliente(boolean cerrarPantalla) {
        if (this.editNombre.getText().toString().equals("")) {
            if(cerrarPantalla) {
                AlertDialogUtils.showMessageNoContext("Al seleccionar un cliente se guardan las modificaciones y no es posible guardar un cliente sin apodo. Por favor rellene el campo o borre el cliente.");
            }
            else {
                AlertDialogUtils.showMessageNoContext("No puede guardar un cliente sin apodo. Por favor rellene el campo o borre el cliente.");
            }
            return;
        }

        //Verificar que las opciones no sean incompatibles entre si.
        if(this.checkInternalUse.isChecked() && this.checkConrec.isChecked()){
            AlertDialogUtils.showMessageNoContext("Las opciones \"cliente uso interno\" y \"cobrar recargo de equivalencia\" son incompatibles.");
            return;
        }
        if(this.checkInternalUse.isChecked() && this.checkExportacion.isChecked()){
            AlertDialogUtils.showMessageNoContext("Las opciones \"cliente uso interno\" y \"aplicar régimen de exportación\" son incompatibles.");
            return;
        }
        if(this.checkExportacion.isChecked() && this.checkConrec.isChecked()){
            AlertDialogUtils.showMessageNoContext("Las opciones \"aplicar régimen de exportación\" y \"cobrar recargo de equivalencia\" son incompatibles.");
            return;
        }

        // Export rules out F2, while internal use requires F2.
        InvoiceType tipoDocumentoUI = tiposDocumento.get(this.spinnerTipoDocumento.getSelectedItemPosition());

        if(this.checkExportacion.isChecked() && tipoDocumentoUI == InvoiceType.F2_FACTURA_SIMPLIFICADA ){
            AlertDialogUtils.showMessageNoContext("La opción \"aplicar régimen de exportación\" es incompatible con el uso de facturas simplificadas.");
            return;
        }

        if(this.checkInternalUse.isChecked() && tipoDocumentoUI != InvoiceType.F2_FACTURA_SIMPLIFICADA ){
            AlertDialogUtils.showMessageNoContext("La opción \"cliente uso interno\" requiere el uso de facturas simplificadas.");
            return;
        }

        // Created on the UI thread before the task starts; comprobarVat dismisses it.
        ProgressDialog progressDialog = DialogUtils2.showProgress(this, "Comprobando número IVA/VAT extranjero en VIES...");

        AsyncTask.execute(() -> comprobarVat(progressDialog, cerrarPantalla ));
    }

    /**
     * For client "1", TIPO='CLIENTE' is prefixed. resetTaxId true stores an empty CIF, which
     * finalizarGuardado requests when the VAT check failed.
     */
    private void actualizarCliente(boolean resetTaxId) {
        dbH.execute("UPDATE cl011997 set " + (this.clienteId.equals("1") ? "TIPO='CLIENTE'," : "") + construirDatosCliente(resetTaxId) + " where ID=" + this.clienteId);
    }

    /**
     * For each selected account row with a non-zero Id_cabecera, prints the referenced document:
     * "TK" as a ticket, "FD" as an invoice. A non-zero printMode sends both through
     * pendientes.imprimirDocumento with pendientes.impresoraPuesto, differing only in the fifth
     * argument. printMode 0 prints locally through AppUtils.printTicket or
     * PrinterHelper.printInvoice.
     */
    final void imprimirRecibos() {
        int i = 0;
        while (i < cuentaRows.length) {
            if (PrinterHelper.nullToEmpty(cuentaRows[i][1]).equals("1") && !PrinterHelper.nullOrEmptyToZero(cuentaRows[i][6]).equals("0")) {
                if (cuentaRows[i][8].equals("TK")) {

                    if(ConstantTable.printMode.getIntValue() != 0) {pendientes.imprimirDocumento(PrinterHelper.nullOrEmptyToZero(cuentaRows[i][6]), pendientes.impresoraPuesto, pendientes.idPuesto, "",false,true);} else {
                        AppUtils.printTicket(this, PrinterHelper.nullOrEmptyToZero(cuentaRows[i][6]), false, ConstantTable.ticketPrinterNumber.getIntValue());
                    }

                }
                if(cuentaRows[i][8].equals("FD")){

                    if(ConstantTable.printMode.getIntValue() != 0) {pendientes.imprimirDocumento(PrinterHelper.nullOrEmptyToZero(cuentaRows[i][6]), pendientes.impresoraPuesto, pendientes.idPuesto, "",true, true);} else {
                        PrinterHelper.printInvoice(PrinterHelper.parseIntOrZero(cuentaRows[i][6]), false);
                    }
                }
            }
            i++;
        }
    }

    //Funcion para reimprimir un recibo
    private void reimprimirRecibo() {
        // Reprints the receipt of the first selected account row; t limits the expansion to that
        // row. cu011997 entries of the client whose FECHA_EFEC lies within two seconds of that
        // row's, or that share its ID_APUNTE, become the new selection. Errors in this step are
        // swallowed, and the list is refreshed anyway.
        try {
            int k = 0;
            int t = 1;
            while (k < cuentaRows.length) {
                if (t != 0 && PrinterHelper.nullToEmpty(cuentaRows[k][1]).equals("1")) {
                    ResultSet rs = dbH.query("SELECT * from cu011997 where CLIENTE=" + this.clienteId + " AND ((FECHA_EFEC>(SELECT FECHA_EFEC from cu011997 where ID=" + cuentaRows[k][2] + ")  - INTERVAL 2 SECOND" + " AND FECHA_EFEC<(SELECT FECHA_EFEC from cu011997 where ID=" + cuentaRows[k][2] + ")  + INTERVAL 2 SECOND) OR ID_APUNTE = (SELECT ID_APUNTE from cu011997 where ID=" + cuentaRows[k][2] + "))");
                    boolean primeraFila = true;
                    while (rs.next()) {
                        if (primeraFila) {
                            // The old selection is cleared only once a matching entry arrives, so
                            // no match leaves it unchanged.
                            desmarcarCuentas();
                            primeraFila = false;
                        }
                        for (int i = 0; i < cuentaRows.length; i++) {
                            if (PrinterHelper.nullToEmpty(cuentaRows[i][2]).equals(rs.getString("ID"))) {
                                cuentaRows[i][1] = "1";
                            }
                        }
                    }
                    t = 0;
                }
                k++;
            }
        } catch (Exception eee) {
            eee.toString();
        }
        ((BaseAdapter) this.listCuenta.getAdapter()).notifyDataSetChanged();
        // Second pass: takes the first selected row that has a b4011997 entry of the client dated
        // within two seconds of its FECHA_EFEC, or whose ID equals its ID_APUNTE. It prints one
        // receipt for that entry and returns.
        int i2 = 0;
        while (i2 < cuentaRows.length) {
            if (PrinterHelper.nullToEmpty(cuentaRows[i2][1]).equals("1")) {
                try {
                    ResultSet rs4 = dbH.query("SELECT * from b4011997 where TERCERO=" + this.clienteId + " AND ((FECHA>(SELECT FECHA_EFEC from cu011997 where ID=" + cuentaRows[i2][2] + ") - INTERVAL 2 SECOND  \tAND FECHA<(SELECT FECHA_EFEC from cu011997 where ID=" + cuentaRows[i2][2] + ") + INTERVAL 2 SECOND) \tOR ID=(SELECT ID_APUNTE from cu011997 where ID=" + cuentaRows[i2][2] + "))");
                    if (rs4.next()) {
                        // The printed amount is NUM, or IMPORTE when NUM is 0. totalTax is that
                        // amount minus IMPORTE, so NUM 121 with IMPORTE 100 gives 21. tipo_doc is
                        // "D" when CUENTA contains "572", else "C".
                        boolean Pcobro = PrinterHelper.nullToEmpty(rs4.getString("CUENTA")).contains("570");
                        String tipo_doc = PrinterHelper.nullToEmpty(rs4.getString("CUENTA")).contains("572") ? "D" : "C";
                        if (rs4.getDouble("NUM") == 0.0d) {
                            PrinterHelper.totalAmount = rs4.getDouble("IMPORTE");
                        } else {
                            PrinterHelper.totalAmount = rs4.getDouble("NUM");
                        }
                        PrinterHelper.lastError = tipo_doc;
                        PrinterHelper.totalTax = PrinterHelper.totalAmount - rs4.getDouble("IMPORTE");
                        PrinterHelper.printCollectionReceipt(this, this.clienteId, rs4.getString("FECHA"), rs4.getDouble("IMPORTE"), rs4.getString("CONCEPTO"), tipo_doc, false);
                        // The selected rows are listed under the receipt, then two blank lines and
                        // the send commands end the print.
                        imprimirDeudas();
                        PrinterHelper.printLine(PrinterHelper.alignment, "\n");
                        PrinterHelper.printLine(PrinterHelper.alignment, "\n");
                        PrinterHelper.sendPrintCommand(DatabaseHelper.printer);
                        PrinterHelper.sendPrinterCommand(DatabaseHelper.printer);
                        return;
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
            i2++;
        }
    }


    /**
     * Prints a bold header and one line per selected account row: date padded to 15, observation
     * to 16, amount right-aligned. On printers of 40 columns or more, Total is 9 wide (15+16+9 =
     * 40); otherwise header and amounts use 10. Failures, overall or per line, are ignored.
     */
    private void imprimirDeudas() {
        try {
            DecimalFormat fRound = new DecimalFormat("0.00");
            SimpleDateFormat fecha_f = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            PrinterHelper.sendCode(PrinterHelper.printerModel);
            PrinterHelper.sendCode(PrinterHelper.codePageCommand);
            PrinterHelper.sendCode(PrinterHelper.centerCommand);
            PrinterHelper.printLine(PrinterHelper.alignment, "");
            // When the printer has no center command, the alignment name "CENTRO" is passed to
            // printLine instead; left alignment works the same way with "IZQUIERDA".
            if (PrinterHelper.centerCommand.equals("")) {
                PrinterHelper.alignment = "CENTRO";
            } else {
                PrinterHelper.alignment = "";
            }
            PrinterHelper.setSection("XNOMBRE");
            PrinterHelper.printLine(PrinterHelper.alignment, "FACTURAS COBRADAS");
            PrinterHelper.setSection("XDETALLE");
            new Date();
            PrinterHelper.sendCode(PrinterHelper.leftCommand);
            if (PrinterHelper.leftCommand.equals("")) {
                PrinterHelper.alignment = "IZQUIERDA";
            } else {
                PrinterHelper.alignment = "";
            }
            PrinterHelper.printLine(PrinterHelper.alignment, "");
            int i = 0;
            String cabcent = "%9s";
            String cabfecha = String.format("%1$-15s", "Fecha");
            String cabtot = String.format("%9s", "Total");
            String cabconce = String.format("%1$-16s", "Concepto");
            PrinterHelper.sendCode(PrinterHelper.boldOnCommand);
            if (PrinterHelper.lineWidth >= 40) {
                PrinterHelper.printLine(PrinterHelper.alignment, cabfecha + cabconce + cabtot);
            } else {
                cabcent = "%10s";
                String cabtotAncho = String.format("%10s", "Total");
                PrinterHelper.printLine(PrinterHelper.alignment, cabfecha + cabconce + cabtotAncho);
            }
            PrinterHelper.sendCode(PrinterHelper.boldOffCommand);
            while (i < cuentaRows.length) {
                if (PrinterHelper.nullToEmpty(cuentaRows[i][1]).equals("1")) {
                    try {
                        String linea2 = String.format("%1$-15s", cuentaRows[i][3]);
                        String concep = String.format(cabcent, cuentaRows[i][5]);
                        String total = String.format("%1$-16s", PrinterHelper.nullToEmpty(cuentaRows[i][4]));
                        if (PrinterHelper.lineWidth > 33) {
                            PrinterHelper.printLine(PrinterHelper.alignment, linea2 + total + concep);
                        } else {
                            PrinterHelper.printLine(PrinterHelper.alignment, linea2 + total + concep);
                        }
                    } catch (Exception e) {
                    }
                }
                i++;
            }
        } catch (Exception eerror) {
            eerror.toString();
        }
    }


    /**
     * Runs on the UI thread after the VAT check. The row is saved in both cases; when the check
     * failed, it is saved with an empty CIF and the method stops there. On success, the Nornerex
     * and Weltetor client checks must pass before the screen closes with result 900 and the id
     * extra, and only when cerrar is set.
     */
    private void finalizarGuardado(boolean validacion, boolean cerrar) {
        actualizarCliente(!validacion);
        if(!validacion){
            return;
        }

        int iCli = ParseUtils2.parseIntLenient(clienteId, 1);

        if(!InvoiceRegrouper.checkCode(iCli)) {
            return;
        }

        if (!WeltetorValidator.checkClientVerbose(iCli)) {
            return ;
        }

        if (cerrar) {
            Intent intent = new Intent();
            intent.putExtra("id", clienteId);
            cliente.this.setResult(900, intent);
            finish();
        }
    }


    /**
     * Runs on the background task. An exception from validarVatVies is logged and counts as a
     * pass, since validacion3 starts true. The dialog is dismissed before the hand-off to the UI
     * thread.
     */
    private void comprobarVat(ProgressDialog progressDialog, boolean cerrarPantalla) {
        boolean validacion3 = true;
        try {
            validacion3 = validarVatVies();
        } catch (Exception eee) {
            ToastUtils.logErrorAndShowToast("Error desconocido comprobando VAT extranjero", eee);
        }
        progressDialog.dismiss();
        boolean finalValidacion = validacion3;
        UiThread.run(() -> {
            finalizarGuardado(finalValidacion, cerrarPantalla);
        });
    }

    /**
     * Paints the button azul_loomis with white. onCreate calls it inside
     * DrawableFactory.runWithColor.
     */
    private void colorearBoton(Button btGuardaSelecciona) {
        btGuardaSelecciona.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.azul_loomis), Color.WHITE, null, null));
    }

    /**
     * The dialog gets filtroFacturas and calls buscarFacturas when done, which reruns the search
     * with that same filter object.
     */
    private void abrirBuscador(View v) {
        new ClientSearchDialog(this, this.filtroFacturas, "", () -> this.buscarFacturas()).show();
    }

    private void buscarFacturas() {
        buscarPartesEnlazados(this.filtroFacturas);
    }

    /**
     * Settles each selected account row against the given record: state 'L', ID_APUNTE set to the
     * record id and FECHA_EFEC set to now. reimprimirRecibo later finds the entries of one payment
     * through that shared ID_APUNTE or a close FECHA_EFEC. The list is reloaded afterwards.
     */
    final void marcarCobrado(PendingRecord pendingRecord) {
        int i = 0;
        while (i < cuentaRows.length) {
            if (PrinterHelper.nullToEmpty(cuentaRows[i][1]).equals("1")) {
                this.totalSeleccion = Double.parseDouble(cuentaRows[i][5].replace(",", "."));

                dbH.execute("UPDATE cu011997 SET ESTADO='L', ID_APUNTE='" + pendingRecord.getId() + "',FECHA_EFEC=CURRENT_TIMESTAMP" + " WHERE Id=" + cuentaRows[i][2]);
            }
            i++;
        }
        cargarCuenta();
        ((BaseAdapter) this.listCuenta.getAdapter()).notifyDataSetChanged();
    }


    final void marcarTodasFacturas() {
        int i = 0;
        while (i < facturaRows.length) {
            facturaRows[i][0] = "1";
            i++;
        }
    }


    /**
     * Ids 1 and 2 match the items added in mostrarMenuOpciones. Every item, known or not, reports
     * as handled.
     */
    public boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                escanearCodigo();
                return true;
            case 2:
                reimprimirRecibo();
                return true;
            default:
                return true;
        }
    }

    /**
     * Items sit in group 0 with order 0; each click comes back to handleMenuItem.
     */
    public void mostrarMenuOpciones() {
        OptionsMenuDialog menu2 = new OptionsMenuDialog(this, this::handleMenuItem);
        menu2.addItem(0, 1, 0, "ASIGNAR QR DESDE CÁMARA");
        menu2.addItem(0, 2, 0, "VOLVER A IMPRIMIR RECIBO");
        menu2.show();
    }




    /**
     * Returns true when neither Weltetor nor Nornerex is active, when the type is not 2 (the
     * foreign VAT entry at spinner position 1), or when type, country and number equal the values
     * cargarCliente loaded. Otherwise the number must pass InvoiceRegrouper's local check and then
     * VIES, and no answer or an invalid one shows a message and returns false. comprobarVat calls
     * it off the UI thread.
     */
    public boolean validarVatVies() {
        if(!ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.isActive() && !ConstantTable.NORNEREX_ACTIVO.isActive()) {
            return true;
        }

        int tipoNif = this.spinnerTipoNif.getSelectedItemPosition() + 1;
        String paisNif2 = Country.ALL[this.spinnerPaisNif.getSelectedItemPosition()].code;
        String cifNuevo = editCif.getText().toString().trim().toUpperCase();

        if( tipoNif != 2 ) return true;

        // cifOriginal is compared trimmed and upper-cased, so "ab1 " loaded and "AB1" typed count
        // as unchanged.
        if(tipoNif == this.tipoNifSeleccionado && paisNif2.equalsIgnoreCase(this.paisNif) && cifNuevo.equals(this.cifOriginal.trim().toUpperCase())  ){
            return true;
        }

        //Validacion local
        if( !InvoiceRegrouper.validateVatNumber(paisNif2, cifNuevo, true) ){
            return false;
        }


        //Validacion en VIES
        String prefijo = cifNuevo.substring(0, 2);
        // The first two characters go as the country prefix and the rest as the number: "XX123" is
        // sent as "XX" and "123".
        String cifNuevo2 = cifNuevo.substring(2);
        ViesService vies = new ViesService();
        ViesResponse responseVies = vies.check(prefijo, cifNuevo2);
        if(responseVies == null){
            AlertDialogUtils.showMessageNoContext("No se ha podido comprobar el número IVA/VAT utilizando el servicio web europeo VIES. Intentelo mas tarde.");
            return false;
        }
        if(!responseVies.valid){
            AlertDialogUtils.showMessageNoContext("El servicio web europeo VIES indica que el número IVA/VAT indicado no es válido.");
            return false;
        }
        return true;

    }

    /**
     * A QR scan result takes precedence and fills the card field. Otherwise, a return from
     * ticketscerrados (code 14) with id_creado is passed up with result code 14 and the screen
     * closes. A null intent ends in the empty catch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        QrResult result = QrScanner.parseResult(requestCode, resultCode, intent);
        if (result != null) {
            this.editTarjeta.setText(result.getContents());
            return;
        }
        try {
            if (requestCode == 14 && intent.hasExtra("id_creado")) {
                String id_creado = intent.getStringExtra("id_creado");
                Intent status = new Intent();
                status.putExtra("id_creado", id_creado);
                setResult(14, status);
                finish();
            }
        } catch (Exception eee) {
        }
    }


    /**
     * In beta mode the search hits are cleared before leaving; in other modes the list is null and
     * is not touched.
     */
    @Override
    public void onBackPressed() {
        if (DatabaseHelper.betaMode) {
            this.nPartesEnlazados.clear();
        }
        super.onBackPressed();
    }


    /**
     * Text size in pixels. onCreate replaces it with the rounded ScreenMetrics.captionFont, and
     * some buttons use it minus 2 while the totals use it plus 4.
     */
    int tamanoTexto = 14;

    /**
     * Order matters: the layout, spinners and checkboxes are bound before cargarCliente, which
     * sets their selections and unchecks checkTodos. The list adapters are attached before any
     * load notifies them. The id_cliente extra must be present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterHelper.applyWindowBackground(this);
        tamanoTexto = (int) Math.round(ScreenMetrics.captionFont);
        setContentView(R.layout.fcliente);

        this.clienteId = getIntent().getExtras().getString("id_cliente");
        dbH = new DatabaseHelper(this);

        if (pendientes.modeloDispositivo.contains("3nod-AJS")) {
            ((LinearLayout) findViewById(R.id.LinearLayout02)).setLayoutParams(new FrameLayout.LayoutParams(pendientes.anchoPantalla, pendientes.altoPantalla));
        }


        if (DatabaseHelper.betaMode) {
            PrinterHelper.applyBetaVisibility((ViewGroup) findViewById(R.id.LinearLayout02));
        }
        this.tvTotal = (TextView) findViewById(R.id.TV_TOTAL);
        this.tvTotalFacturas = (TextView) findViewById(R.id.TV_TOTALf);
        TextView tvTotalXX = (TextView) findViewById(R.id.TV_TOTALXX);
        this.editNombre = (EditText) findViewById(R.id.ET_NOMBRE);
        this.editDireccion = (EditText) findViewById(R.id.ET_DIRECCION);
        this.editLocalidad = (EditText) findViewById(R.id.ET_LOCALIDAD);
        this.editProvincia = (EditText) findViewById(R.id.ET_PROVINCIA);
        this.editCp = (EditText) findViewById(R.id.ET_CP);
        this.editNomFac = (EditText) findViewById(R.id.ET_NOM_FAC);
        this.editApellido1Fac = (EditText) findViewById(R.id.ET_APELLIDO1_FAC);
        this.editApellido2Fac = (EditText) findViewById(R.id.ET_APELLIDO2_FAC);
        this.editDomFac = (EditText) findViewById(R.id.ET_DOM_FAC);
        this.editLocFac = (EditText) findViewById(R.id.ET_LOC_FAC);
        this.editProvFac = (EditText) findViewById(R.id.ET_PROV_FAC);
        this.editCpFac = (EditText) findViewById(R.id.ET_CP_FAC);
        this.editDescuento = (EditText) findViewById(R.id.ET_DESCUENTO);
        this.editTarifa = (EditText) findViewById(R.id.ET_TARIFA);
        this.editEmail = (EditText) findViewById(R.id.ET_EMAIL);
        this.editCif = (EditText) findViewById(R.id.ET_CIF);
        this.layDeudas = (LinearLayout) findViewById(R.id.LY_DEUDAS);
        this.layFacturas = (LinearLayout) findViewById(R.id.LY_FACTURAS);
        this.layDatosFacturacion = (LinearLayout) findViewById(R.id.LY_DATOS_FACTURACION);
        this.layDatosFacturacion.setVisibility(View.GONE);
        this.layFicha = (LinearLayout) findViewById(R.id.LY_FICHA);
        this.layPie = (LinearLayout) findViewById(R.id.LY_PIE);
        this.editTelefono = (EditText) findViewById(R.id.Edit_telefono1);
        this.editTelefono2 = (EditText) findViewById(R.id.Edit_telefono2);
        this.editObser = (EditText) findViewById(R.id.Edit_obser);
        this.checkConrec = (CheckBox) findViewById(R.id.CHK_CONREC);
        this.checkInternalUse = (CheckBox) findViewById(R.id.CHK_INTERNAL_USE);
        this.checkExportacion = (CheckBox) findViewById(R.id.CHK_EXPORTACION);
        this.checkCobradas = (CheckBox) findViewById(R.id.CHK_COBRADAS);
        this.editTarjeta = (EditText) findViewById(R.id.ET_TARJETA);
        this.spinnerTipoNif = (Spinner) findViewById(R.id.SP_TIPONIF);
        // Entry order defines CODARTI, which is stored as position plus one: "NIF español" is 1,
        // and the foreign VAT entry is 2, the type validarVatVies checks.
        ArrayAdapter<String> tipoNIfAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        tipoNIfAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinnerTipoNif.setAdapter(tipoNIfAdapter);
        tipoNIfAdapter.add("NIF español");
        tipoNIfAdapter.add("Número IVA/VAT extranjero");
        tipoNIfAdapter.add("Pasaporte");
        tipoNIfAdapter.add("Documento oficial de identificación expedido por el país o territorio de residencia");
        tipoNIfAdapter.add("Certificado de residencia");
        tipoNIfAdapter.add("Otro documento probatorio");
        this.spinnerTipoNif.setSelection(0);
        this.spinnerPaisNif = (Spinner) findViewById(R.id.SP_PAISNIF);
        ArrayAdapter<Country> paisesAdapter = new FilteredSpinnerAdapter<>(this, android.R.layout.simple_spinner_item, Country.ALL, cliente::etiquetaPais);
        this.spinnerPaisNif.setAdapter(paisesAdapter);

        // Preselects "ES", or leaves position 0 when that code is missing.
        int i = 0;
        while (true) {
            if (i >= Country.ALL.length) {
                break;
            } else if (Country.ALL[i].code.equals("ES")) {
                this.spinnerPaisNif.setSelection(i);
                break;
            } else {
                i++;
            }
        }

        this.spinnerTipoDocumento = (Spinner) findViewById(R.id.SP_TIPODOCUMENTO);
        ArrayAdapter<InvoiceType> tipoDocumentoAdapter = new FilteredSpinnerAdapter<>(this, android.R.layout.simple_spinner_item, tiposDocumento, cliente::etiquetaTipoDocumento);
        this.spinnerTipoDocumento.setAdapter(tipoDocumentoAdapter);

        this.spinnerTipoDocumento.setSelection(tiposDocumento.indexOf(InvoiceType.F2_FACTURA_SIMPLIFICADA));

        this.checkCobradas.setOnCheckedChangeListener(new CobradasCheckListener(this));

        this.checkNoImprimir = (CheckBox) findViewById(R.id.CHK_NOIMPRIMIR_AL_FACTURAR);

        this.checkNoCobradas = (CheckBox) findViewById(R.id.CHK_NOCOBRADAS);

        this.checkNoCobradas.setOnCheckedChangeListener(new NoCobradasCheckListener(this));

        this.checkFacturadas = (CheckBox) findViewById(R.id.CHK_FACTURADAS);

        this.checkFacturadas.setOnCheckedChangeListener(new FacturadasCheckListener(this));

        this.checkTodasFrasSimpl = (CheckBox) findViewById(R.id.CHK_TODAS_FRAS_SIMPL);

        this.checkTodasFrasSimpl.setOnCheckedChangeListener(new TodasFrasSimplCheckListener(this));

        this.checkTodos = (CheckBox) findViewById(R.id.CHK_TODOS);

        this.checkTodos.setOnCheckedChangeListener(new TodosCheckListener(this));

        cargarCliente();

        this.btMenu = (Button) findViewById(R.id.showMenuButton);
        this.btMenu.setOnClickListener(new MenuClickListener(this));

        Button btCerrar = (Button) findViewById(R.id.button_cerrar);
        btCerrar.setOnClickListener(new CerrarClickListener(this));
        Button btGuardar = (Button) findViewById(R.id.button_guardar);
        btGuardar.setOnClickListener(new GuardarClickListener(this));

        Button btGuardaSelecciona = (Button) findViewById(R.id.bt_guarda_selecciona);
        btGuardaSelecciona.setOnClickListener(new GuardaSeleccionaClickListener(this));

        Button btCerrarDeudas = (Button) findViewById(R.id.BT_CERRAR_DEUDAS);
        btCerrarDeudas.setOnClickListener(new ShowFichaClickListener(this));
        this.btCerrarFacturasCompletas = (Button) findViewById(R.id.BT_CERRAR_FRAS_COMPLETAS);
        this.btCerrarFacturasCompletas.setOnClickListener(new ShowFichaClickListener(this));
        Button btVentas = (Button) findViewById(R.id.BT_VENTAS);
        btVentas.setOnClickListener(new VentasClickListener(this));
        this.btCobrar = (Button) findViewById(R.id.BT_COBRAR);
        this.btCobrar.setOnClickListener(new CobrarClickListener(this));
        this.btCrearFacturaCompleta = (Button) findViewById(R.id.BT_CREAR_FRA_COMPLETA);
        this.btCrearFacturaCompleta.setOnClickListener(new CrearFraCompletaClickListener(this));

        this.editFechaFraCompleta = (EditText) findViewById(R.id.ET_FECHA_FRA_COMPLETA);
        findViewById(R.id.TV_FECHA_FRA_COMPLETA).setVisibility(View.GONE);
        this.editFechaFraCompleta.setVisibility(View.GONE);

        // Client "1" cannot hold identity or address data: those fields are cleared and disabled,
        // so a save stores them empty, and NOM_FAC then takes the nickname.
        if (this.clienteId.equals("1")) {
            this.editCif.setEnabled(false);
            this.editCif.setText("");
            this.editNomFac.setEnabled(false);
            this.editNomFac.setText("");
            this.editApellido1Fac.setEnabled(false);
            this.editApellido1Fac.setText("");
            this.editApellido2Fac.setEnabled(false);
            this.editApellido2Fac.setText("");
            this.editEmail.setEnabled(false);
            this.editEmail.setText("");
            this.editDireccion.setEnabled(false);
            this.editDireccion.setText("");
            this.editLocalidad.setEnabled(false);
            this.editLocalidad.setText("");
            this.editCp.setEnabled(false);
            this.editCp.setText("");
            this.editProvincia.setEnabled(false);
            this.editProvincia.setText("");
        }


        Button btBorrar = (Button) findViewById(R.id.BT_BORRAR);
        btBorrar.setOnClickListener(new BorrarClickListener(this));

        Button btImprimirTickets = (Button) findViewById(R.id.BT_IMPRIMIR_TICKETS);
        btImprimirTickets.setOnClickListener(new ImprimirTicketsClickListener(this));
        Button btImprimirDeudas = (Button) findViewById(R.id.BT_IMPRIMIR_DEUDAS);
        btImprimirDeudas.setOnClickListener(new ImprimirDeudasClickListener(this));
        Button btImprimirDeudasDetalle = (Button) findViewById(R.id.BT_IMPRIMIR_DEUDAS_DETALLE);
        btImprimirDeudasDetalle.setOnClickListener(new ImprimirDeudasDetalleClickListener(this));
        this.btDeudas = (Button) findViewById(R.id.BT_DEUDAS);
        this.btDeudas.setOnClickListener(new DeudasClickListener(this));
        this.btFacturasCompletas = (Button) findViewById(R.id.BT_FRAS_COMPLETAS);
        this.btFacturasCompletas.setOnClickListener(new FrasCompletasClickListener(this));
        this.btDatosFacturacion2 = (Button) findViewById(R.id.BT_DATOS_FACTURACION2);
        this.btDatosFacturacion2.setOnClickListener(new OcultarDatosFacturacionClickListener(this));
        this.btDatosFacturacion = (Button) findViewById(R.id.BT_DATOS_FACTURACION);
        this.btDatosFacturacion.setOnClickListener(new DatosFacturacionClickListener(this));
        this.btFacturar = (Button) findViewById(R.id.BT_FACTURAR);
        this.btFacturar.setOnClickListener(new FacturarClickListener(this));
        this.layDeudas.setVisibility(View.GONE);
        this.layFacturas.setVisibility(View.GONE);
        this.layFicha.setVisibility(View.VISIBLE);
        this.listFacturas = (ListView) findViewById(R.id.list_facturas_simplificadas);
        this.listFacturas.setAdapter(new FilaFrasAdapter(this, this));
        this.listFacturas.setOnItemClickListener(new ClienteItemClickListener(this));
        this.listCuenta = (ListView) findViewById(R.id.list_cuenta);
        this.listCuenta.setAdapter(new FilaCuentaAdapter(this, this));
        this.listCuenta.setOnItemClickListener(new CuentaItemClickListener(this));
        // The static matrices may still hold rows from an earlier screen, so every cell is nulled
        // before the lists show them.
        int i2 = 0;
        while (i2 < cuentaRows.length) {
            int num2 = 0;
            while (true) {
                if (num2 >= cuentaRows[i2].length) {
                    break;
                }
                cuentaRows[i2][num2] = null;
                num2++;
            }
            i2++;
        }
        int i3 = 0;
        while (i3 < facturaRows.length) {
            int num3 = 0;
            while (true) {
                if (num3 >= facturaRows[i3].length) {
                    break;
                }
                facturaRows[i3][num3] = null;
                num3++;
            }
            i3++;
        }
        // Beta mode takes colors from DatabaseHelper; otherwise they come from ConstantTable.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (DatabaseHelper.betaMode) {
            PrinterHelper.applyTextColor(rootView, true, DatabaseHelper.backgroundColor, false);
            ((LinearLayout) findViewById(R.id.LinearLayout26)).setBackgroundColor(DatabaseHelper.backgroundColor);
            ((LinearLayout) findViewById(R.id.linearLayout30f)).setBackgroundColor(DatabaseHelper.backgroundColor);
            ((LinearLayout) findViewById(R.id.linearLayout30)).setBackgroundColor(DatabaseHelper.backgroundColor);
            this.layPie.setBackgroundColor(DatabaseHelper.backgroundColor);
            ((LinearLayout) findViewById(R.id.LinearLayout26f)).setBackgroundColor(DatabaseHelper.backgroundColor);
            ((LinearLayout) findViewById(R.id.ly_parent_lista_facturas)).setBackgroundColor(DatabaseHelper.listColor);
            ((LinearLayout) findViewById(R.id.View01f)).setBackgroundColor(DatabaseHelper.listColor);
            ((HorizontalScrollView) findViewById(R.id.sv_parent_lista_facturas)).setBackgroundColor(DatabaseHelper.listColor);
            this.listFacturas.setBackgroundColor(DatabaseHelper.listColor);
            this.listFacturas.setCacheColorHint(DatabaseHelper.listColor);
        } else {
            PrinterHelper.applyTextColor(rootView, true, ConstantTable.mainColor.getInteger(), true);
            ((LinearLayout) findViewById(R.id.LinearLayout26)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            ((LinearLayout) findViewById(R.id.linearLayout30f)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            ((LinearLayout) findViewById(R.id.linearLayout30)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            this.layPie.setBackgroundColor(ConstantTable.mainColor.getInteger());
            ((LinearLayout) findViewById(R.id.LinearLayout26f)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            ((LinearLayout) findViewById(R.id.ly_parent_lista_facturas)).setBackgroundColor(ConstantTable.listColor.getInteger());
            ((LinearLayout) findViewById(R.id.View01f)).setBackgroundColor(ConstantTable.listColor.getInteger());
            ((HorizontalScrollView) findViewById(R.id.sv_parent_lista_facturas)).setBackgroundColor(ConstantTable.listColor.getInteger());
            this.listFacturas.setBackgroundColor(ConstantTable.listColor.getInteger());
            this.listFacturas.setCacheColorHint(ConstantTable.listColor.getInteger());
        }
        // Simple mode hides the rate field and the invoice, debt and menu buttons.
        if (DatabaseHelper.simpleMode) {
            ((LinearLayout) findViewById(R.id.LinearLayout112)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textView58)).setVisibility(View.GONE);
            this.editTarifa.setVisibility(View.GONE);
            this.btFacturasCompletas.setVisibility(View.GONE);
            this.btFacturar.setVisibility(View.GONE);
            this.btDeudas.setVisibility(View.GONE);
            this.btMenu.setVisibility(View.GONE);
        }
        ViewGroup rootView2 = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (DatabaseHelper.betaMode) {
            PrinterHelper.applyColors(rootView2, true, DatabaseHelper.backgroundColor, DatabaseHelper.textColor);
            ((ScrollView) findViewById(R.id.scrollView1)).setBackgroundColor(DatabaseHelper.backgroundColor);
            ((LinearLayout) findViewById(R.id.LinearLayout05)).setBackgroundColor(DatabaseHelper.backgroundColor);
            ((LinearLayout) findViewById(R.id.LinearLayout02)).setBackgroundColor(DatabaseHelper.backgroundColor);
            this.layPie.setBackgroundColor(DatabaseHelper.backgroundColor);
            ((TextView) findViewById(R.id.TextView01)).setBackgroundColor(DatabaseHelper.backgroundColor);
            ((TextView) findViewById(R.id.TextView012)).setBackgroundColor(DatabaseHelper.headerColor);
            ((TextView) findViewById(R.id.tv_encabezado_datos_facturacion)).setBackgroundColor(DatabaseHelper.backgroundColor);
            this.listCuenta.setBackgroundColor(DatabaseHelper.listColor);
            btGuardar.setTextColor(Color.WHITE);
            btGuardaSelecciona.setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_titulo_facturas_completas)).setBackgroundColor(DatabaseHelper.backgroundColor);
        } else {
            PrinterHelper.applyDefaultColors(rootView2, true);
            ((LinearLayout) findViewById(R.id.LinearLayout05)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            this.layPie.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            ((TextView) findViewById(R.id.TextView01)).setBackgroundColor(ConstantTable.mainColor.getInteger());
            ((TextView) findViewById(R.id.TextView012)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            ((TextView) findViewById(R.id.tv_encabezado_datos_facturacion)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            this.listCuenta.setBackgroundColor(ConstantTable.listColor.getInteger());
            btGuardar.setTextColor(Color.WHITE);
            btGuardaSelecciona.setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_titulo_facturas_completas)).setBackgroundColor(ConstantTable.mainColor.getInteger());
        }
        // params1 is one button width, params3 adds an eighth and params2 a fifth: with
        // buttonWidth 160 that gives 160, 180 and 192 px. Each side gets half of margenBotones as
        // margin.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));
        params1.setMargins(pendientes.margenBotones / 2, pendientes.margenBotones / 2, pendientes.margenBotones / 2, pendientes.margenBotones / 2);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) + ((int) Math.round(ScreenMetrics.buttonWidth)) / 8, (int) Math.round(ScreenMetrics.rowHeight));
        params3.setMargins(pendientes.margenBotones / 2, pendientes.margenBotones / 2, pendientes.margenBotones / 2, pendientes.margenBotones / 2);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) + ((int) Math.round(ScreenMetrics.buttonWidth)) / 5, (int) Math.round(ScreenMetrics.rowHeight));
        params2.setMargins(pendientes.margenBotones / 2, pendientes.margenBotones / 2, pendientes.margenBotones / 2, pendientes.margenBotones / 2);
        this.btCrearFacturaCompleta.setLayoutParams(params3);
        this.btCrearFacturaCompleta.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tamanoTexto - 2));
        // Padding is W - (W-39)/4 - ((H-39)/2 + 61) with integer division, where W is buttonWidth
        // and H is rowHeight, both rounded. W 160 and H 60 give 160 - 30 - 71 = 59.
        this.btCrearFacturaCompleta.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        this.btCerrarFacturasCompletas.setLayoutParams(params1);
        this.btCerrarFacturasCompletas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        this.btCerrarFacturasCompletas.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        btGuardar.setLayoutParams(params1);
        btGuardar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        btGuardar.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        btGuardaSelecciona.setLayoutParams(params3);
        btGuardaSelecciona.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        btGuardaSelecciona.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        this.btMenu.setLayoutParams(params1);
        this.btMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        this.btMenu.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        btCerrar.setLayoutParams(params1);
        btCerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);

        btCerrar.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));

        btBorrar.setLayoutParams(params3);
        btBorrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        btBorrar.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        this.btDeudas.setLayoutParams(params1);
        this.btDeudas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        this.btDeudas.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        btVentas.setLayoutParams(params1);
        btVentas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        btVentas.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        btImprimirDeudas.setLayoutParams(params3);
        btImprimirDeudas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        btImprimirDeudas.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        btImprimirDeudasDetalle.setLayoutParams(params2);
        btImprimirDeudasDetalle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        btImprimirDeudasDetalle.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        btImprimirTickets.setLayoutParams(params2);
        btImprimirTickets.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        btImprimirTickets.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        this.btCobrar.setLayoutParams(params3);
        this.btCobrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        this.btCobrar.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        btCerrarDeudas.setLayoutParams(params3);
        btCerrarDeudas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) tamanoTexto);
        btCerrarDeudas.setCompoundDrawablePadding((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) - 39) / 4 - (((int) Math.round(ScreenMetrics.rowHeight) - 39) / 2 + 61));
        this.btFacturar.setLayoutParams(params1);
        this.btFacturar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tamanoTexto - 2));
        this.btFacturasCompletas.setLayoutParams(params2);
        this.btFacturasCompletas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tamanoTexto - 2));
        this.btDatosFacturacion.setLayoutParams(params2);
        this.btDatosFacturacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tamanoTexto - 2));
        this.btDatosFacturacion2.setLayoutParams(params2);
        this.btDatosFacturacion2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tamanoTexto - 2));
        this.tvTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tamanoTexto + 4));
        tvTotalXX.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tamanoTexto + 4));
        // Buttons are colored only when buttonType is one of the listed values. btGuardaSelecciona
        // keeps its look under estiloAlternativo.
        if (PrinterHelper.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
            if (!pendientes.estiloAlternativo) {
                btGuardaSelecciona.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonTicket), Color.WHITE, null, null));
            }
            btGuardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
            btBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null));
            this.btCrearFacturaCompleta.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonTicket), Color.WHITE, null, null));
            this.btDatosFacturacion.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.secondaryColor.getInteger(), Color.WHITE, null, null));
            this.btDatosFacturacion2.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.secondaryColor.getInteger(), Color.WHITE, null, null));
        }
        if (!pendientes.estiloAlternativo) {
            btGuardaSelecciona.setTextColor(Color.WHITE);
        }
        String CCC = PrinterHelper.nullToEmpty("tiendademo");
        if (CCC.contains("pda3")) {
            this.btFacturasCompletas.setVisibility(View.GONE);
            this.btDeudas.setVisibility(View.GONE);
            this.btFacturar.setVisibility(View.GONE);
            btVentas.setVisibility(View.GONE);
        }
        // Restriction words in pendientes.restricciones make buttons INVISIBLE, so they keep their
        // space in the layout.
        if (PrinterHelper.nullToEmpty(pendientes.restricciones).contains("NOCLIENTES")) {
            btBorrar.setVisibility(View.INVISIBLE);
        }
        btGuardar.setTextColor(Color.WHITE);

        btBorrar.setTextColor(Color.WHITE);
        this.btCrearFacturaCompleta.setTextColor(Color.WHITE);


        String CC = PrinterHelper.nullToEmpty("tiendademo");
        if (CC.contains("clientes") && BackofficeActivity.reopenMode == 1) {
            this.btFacturasCompletas.setVisibility(View.GONE);
            this.btDeudas.setVisibility(View.GONE);
            this.btFacturar.setVisibility(View.GONE);
            btVentas.setVisibility(View.GONE);
            btGuardar.setVisibility(View.GONE);
            this.btMenu.setVisibility(View.GONE);
            btBorrar.setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.LinearLayout112)).setVisibility(View.GONE);
        }
        if (PrinterHelper.nullToEmpty(pendientes.restricciones).contains("NOMODIFICARCLIENTES")) {
            btGuardar.setVisibility(View.INVISIBLE);
            btGuardaSelecciona.setVisibility(View.INVISIBLE);
        }
        if (PrinterHelper.nullToEmpty(pendientes.restricciones).contains("NOBORRARCLIENTES")) {
            btBorrar.setVisibility(View.INVISIBLE);
        }
        if (DatabaseHelper.betaMode) {
            PrinterHelper.styleView((TextView) findViewById(R.id.TextView012), "" + DatabaseHelper.headerColor);
            PrinterHelper.setupView((LinearLayout) findViewById(R.id.LY_PIE), "" + DatabaseHelper.backgroundColor, false);
        } else {
            PrinterHelper.styleView((TextView) findViewById(R.id.TextView012), "" + ConstantTable.secondaryColor.getInteger());
            PrinterHelper.setupView((LinearLayout) findViewById(R.id.LY_PIE), "" + ConstantTable.secondaryColor.getInteger(), true);
        }

        // The same watcher class is attached to all three billing name fields.
        this.editNomFac.addTextChangedListener(new NombreFacturaTextWatcher(this));
        this.editApellido1Fac.addTextChangedListener(new NombreFacturaTextWatcher(this));
        this.editApellido2Fac.addTextChangedListener(new NombreFacturaTextWatcher(this));


        // configurarBusqueda creates filtroFacturas and nPartesEnlazados, so in other modes both
        // stay null.
        if(DatabaseHelper.betaMode){
            configurarBusqueda();
        }

        // Later blocks repaint the same buttons, so estiloAlternativo colors win over
        // customColors, which win over the buttonType colors.
        if(AppFlags.customColors){
            DrawableFactory.runWithColor(getResources().getColor(R.color.azul_claro_loomis), () -> colorearBoton(btGuardaSelecciona));
            btGuardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis), Color.WHITE, null, null));
            btBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis), Color.WHITE, null, null));
        }

        if(pendientes.estiloAlternativo) {
            btGuardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_easypos), Color.WHITE, null, null));
            btBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_easypos), Color.WHITE, null, null));
        }
    }

    /**
     * Reads are ignored while the screen is paused. With pendingNfc set, the tag is written
     * instead of read: the card field's text, or "CLIENTE: " plus the id when the field is empty,
     * and the flag is then cleared. Otherwise the read text fills the card field.
     */
    private void onNfcRead(String tag) {
        try {
            if (!isResumed) {
                return;
            }
            if (this.pendingNfc) {
                String toSet = this.editTarjeta.getText().toString().equals("") ? "CLIENTE: " + this.clienteId : editTarjeta.getText().toString();
                NfcHelper.writeTag(toSet);
                this.editTarjeta.setText(toSet);
                this.pendingNfc = false;
                return;
            }
            this.editTarjeta.setText(tag);
        }catch(Exception e){
            PrinterHelper.logException("NFC-READ",e);
            ToastUtils.showToast("Error tras leer NFC: " + e.toString());
        }
    }


    /**
     * NFC intents go to NfcHelper, which calls onNfcRead with the tag text; any other intent takes
     * the default path.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        if (NfcHelper.isNfcIntent(intent)) {
            NfcHelper.readTag(intent, this::onNfcRead);
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * Foreground dispatch is on between onResume and onPause, so tags reach onNewIntent only while
     * this screen is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        NfcHelper.disableForegroundDispatch(this, pendientes.nfcAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        NfcHelper.enableForegroundDispatch(this, pendientes.nfcAdapter);
        String CCC = PrinterHelper.nullToEmpty("tiendademo");
        if (CCC.contains("pda3")) {
            this.btFacturasCompletas.setVisibility(View.GONE);
            this.btFacturar.setVisibility(View.GONE);
        }
    }

    /**
     * When true, the next tag is written rather than read; onNfcRead clears it.
     */
    private boolean pendingNfc = false;
    /**
     * Adapters are attached in onCreate, and every loader notifies them after refilling its
     * matrix.
     */
    ListView listCuenta;
    ListView listFacturas;


    /**
     * Beta-only setup. The rate button pops up five choices that put "1" to "5" into editTarifa.
     */
    private void configurarBusqueda() {
        PrinterHelper.applyBetaVisibility((ViewGroup)findViewById(R.id.LinearLayout02));

        this.filtroFacturas = new InvoiceFilters();
        this.nPartesEnlazados = new ArrayList<>();

        this.btBuscarFacturas = (Button) findViewById(R.id.BT_BUSCAR_FACTURAS);
        this.btBuscarFacturas.setOnClickListener(view -> abrirBuscador(view));

        PrinterHelper.setupPopupMenu(this, (Button) findViewById(R.id.BT_DESPLEGA_TARIFA_BT), editTarifa, new String[][]{new String[]{"Tarifa 1", "1"}, new String[]{"Tarifa 2", "2"}, new String[]{"Tarifa 3", "3"}, new String[]{"Tarifa 4", "4"}, new String[]{"Tarifa 5", "5"}});

    }


    /**
     * Passes the checkCobradas state to the debt report, the same switch cargarCuenta uses.
     */
    final void imprimirReciboCuenta() {
        PrinterHelper.printDebtReport(this, clienteId, checkCobradas.isChecked());
    }




    /**
     * Label functions for the spinner adapters: the country name and the InvoiceType description.
     */
    private static String etiquetaPais(Country pais) {
        return pais.name;
    }

    private static String etiquetaTipoDocumento(InvoiceType type) {
        return type.description;
    }

}
