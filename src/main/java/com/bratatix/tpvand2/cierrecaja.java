/*
 * Runs the cash register close screen for one station. It loads either the open period (idCierre
 * "0") or a stored close, and totals accounts, collections, ledger payments and collections,
 * discounts, invitations, waste, deleted lines and accounts, and VAT into fields, list tables and
 * text views. Loading runs through cargarDatos, which calls cargarDatosCierre (which in turn calls
 * cargarCobros), then cargarPagos, cargarOperarios and cargarIvas, and then copies the results
 * into the views. A close starts at cerrarCaja: on a background task realizarCierre inserts a
 * cierres row and stamps the period's rows with its id under a MySQL named lock, then uploads,
 * commits and prints run, with an optional automatic-drawer step before finalizarCierre. Printing
 * and mailing fill a map from the same shared fields and render XML templates, so a completed load
 * must come before any print or close.
 */
package com.bratatix.tpvand2;

import org.x3y.ainformes.template.HtmlRenderer;

import actions.FinCierreAction;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.billing.PaymentMethodType;
import billing.StandardPaymentMethod;

import app.bridge.RemoteClient;

import charmap.SelectedReportIndex;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.ObservacionesCierreDialog;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;
import com.bratatix.tpvand2.fragments.AnotarPagoCobroFragment;
import com.bratatix.tpvand2.fragments.ImprimirInformesCierreFragment;

import db.ConnectionUtils;
import db.ResultSetUtils;

import app.ui3.DrawableFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import app.log.ErrorLog;

import app.migration.StockManager;

import dialogs.DatePickerDialog;
import app.migration.ThemeApplier;

import app.model.ConstantTable;
import app.model.ParamValue;
import app.model.PaymentMethod;

import app.mysqlutil.MySqlDbUtils;

import org.w3c.dom.Document;
import org.apache.commons.dbutils.BasicRowProcessor;
import org.x3y.ainformes.expression.HashWrapperFactory;
import org.x3y.ainformes.expression.IdentifierScopeImpl;
import org.x3y.ainformes.template.Template;
import org.x3y.ainformes.template.TemplateUtils;
import org.xml.sax.InputSource;

import progress.ProgressHelper;

import render.RenderContext;

import app.db.retry.QueryProfiler;

import app.core.UiThread;

import app.nornerex.InvoiceRegrouper;

import app.ui.AlertDialogUtils;
import app.ui.DialogUtils2;
import app.ui.SqlUtils;
import app.ui.ToastUtils;

import app.util.MapUtils;
import app.util.ObjectUtils2;
import app.util.ParseUtils2;
import app.util.ThreadDump;

public class cierrecaja extends FragmentActivity
{
    /**
     * Fixed location on external storage where generarInformeCierre writes the HTML rendering of
     * the summary when asked for screen output. Each write creates the parent directories if
     * needed and replaces the previous content, because FileOutputStream opened this way truncates
     * the file.
     */
    public static final File CIERRE_HTML_FILE =
        new File(Environment.getExternalStorageDirectory(), "tmp/temp/cierre_caja.html");
    private TextView puestoHeader;
    /**
     * Deleted-line totals come from logos rows of TIPO 'BLINEA'. cargarDatosCierre fills the saved
     * and unsaved pairs, then stores their sum in this pair, and generarInformeCierre passes all
     * three pairs to the template.
     */
    private double lineasBorradasImporte;
    private TextView operarioHeader;
    private int lineasBorradasCantidad;
    private TextView conceptoHeader;
    private double lineasSinGuardarImporte;
    private int lineasSinGuardarCantidad;
    private double lineasGuardadasImporte;
    private int lineasGuardadasCantidad;
    private HorizontalScrollView ticketsScroll;
    /**
     * Deleted-account figures come from logos rows of TIPO 'BCUENTA'. The saved part is the rows
     * with ID_DOC above zero and the unsaved part the rows with ID_DOC equal to zero; both are
     * computed by self-joins in cargarDatosCierre.
     */
    private double cuentasBorradasImporte;
    private Button btnImprimir;
    private int cuentasBorradasCantidad;
    private Button btnCierre;
    private double cuentasSinGuardarImporte;
    private Button btnOk;
    private int cuentasSinGuardarCantidad;
    private Button btnCerrar;
    ListView cuentasList;
    private double cuentasGuardadasImporte;
    private Button btnCierresAnteriores;
    private ListView pagosList;
    private int cuentasGuardadasCantidad;
    private Button btnImprimirInformes;
    private ListView operariosList;
    private ImageButton btnMas;
    private ListView ivasList;
    private ImageButton btnExpandir;
    private ListView cobrosList;
    private TextView totalVentasText;
    /**
     * Starting change typed by the user. onCreate fills it from the station's CAMBIO1 and a stored
     * close refills it from CAMBIO. The screen uses a comma as decimal separator, and every parse
     * turns that comma into a dot first.
     */
    EditText cambioInput;
    /**
     * Cash counted in the drawer. Together with cambioInput it gives the discrepancy in
     * recalcularDescuadre and cargarDatos, and realizarCierre writes both values into the cierres
     * row.
     */
    EditText contadoInput;
    private TextView diaCierreText;
    private TextView cuentasAbiertasText;
    /**
     * Dialog shown while onCreate or onActivityResult starts a background load; cargarDatos
     * dismisses it once the views are filled. Several methods declare a local dialog with the same
     * name, which hides this field inside them.
     */
    private ProgressDialog progressDialog;
    private TextView numCuentasAbiertasText;
    private TextView propinaDorrevexText;
    private TextView descuentosText;
    private TextView numDescuentosText;
    Database database;
    private TextView desechosText;
    private TextView numDesechosText;
    private TextView invitacionesText;
    private TextView numInvitacionesText;
    private TextView numPropinaDorrevexText;
    private TextView numComensalesText;
    private TextView estadoText;
    private TextView descuadreText;
    private TextView efectivoCajonText;
    private TextView numVentasText;
    /**
     * Mail settings come from the station row in onCreate. When mailEnCierre is 1, realizarCierre
     * mails the reports after a close that committed; a demo licence forces the flag to 0.
     */
    private String mailDestinatario;
    private TextView cobrosText;
    private int mailEnCierre;
    private TextView totalCobrosDorrevexText;
    private TextView cobrosCobDorrevexText;
    private TextView pagosText;
    /**
     * Business day of the period as text in pendientes.formatoFecha. realizarCierre parses it for
     * the cierres FECHA and for the year used in numbering, and every report receives it as the
     * day.
     */
    EditText desdeInput;
    private CheckBox checkBox;
    LinearLayout pagosLayout;
    LinearLayout operariosLayout;
    LinearLayout ivasLayout;
    LinearLayout ticketsLayout;
    LinearLayout detallesPanel;
    private TextView horaHeader;
    private TextView numeroHeader;
    private TextView salaHeader;
    private LinearLayout cabeceraCuentasHolder;
    private TextView mesaHeader;
    private LinearLayout totalesCuentasHolder;
    private TextView importeHeader;
    WebView webView;
    private TextView clienteHeader;
    private TextView comensalesHeader;
    private String operarioNombre;
    boolean initialized = true;
    private boolean debugLog = false;
    /**
     * Set to true when cerrarCaja starts a close on the background task.
     */
    boolean closing = false;
    /**
     * When VENTAS_OPERARIOS_PROPIO is enabled, the sales-by-operator report is built here by
     * imprimirVentasOperarios. Otherwise it goes through AppUtils.imprimirInformeVentasOperarios.
     */
    private boolean printOnScreen = false;
    boolean printPending = false;
    /**
     * Stays true until the first load of the open period has set desdeInput. Later reloads keep
     * whatever day is in the input and do not apply the defaults again.
     */
    private boolean firstLoad = true;
    /**
     * Holds the last SQL text run by queryIvaSummary, cargarOperarios or cargarPagos.
     */
    private String lastQuery = "";
    /**
     * Lowest and highest NUMERO among loaded accounts whose SERIE equals serieTicket, set by
     * cargarDatosCierre. A value of 0 means no ticket has been seen yet, which is why the
     * comparisons treat 0 as unset rather than as a real number.
     */
    int ticketMenor = 0;
    int ticketMayor = 0;
    private Date fechaTicketMenor = new Date();
    private Date fechaTicketMayor = new Date();
    /**
     * Same range for accounts whose SERIE equals serieAnulada, reset to 0 at the start of each
     * load.
     */
    private int anuladoMenor = 0;
    private int anuladoMayor = 0;
    /**
     * FECHA_INT and FECHA of a stored close, read from its cierres row so that desdeInput and
     * diaCierreText can be rebuilt from them.
     */
    private String fechaIntCierre = "";
    private String fechaCierre = "";
    private double kilometros = 0.0;
    private double importeExtra = 0.0;
    private int contadorExtra = 0;
    /**
     * Cash the drawer should hold before the starting change is added. It is the
     * EFECTIVO_CON_CAMBIO type total, plus ledger collections on type-0 forms, minus ledger
     * payments whose CUENTA contains 570. Example: 250.00 + 30.00 - 20.00 gives 260.00.
     */
    private double efectivoCalculado = 0.0;
    private int numContado = 0;
    private int numDataf = 0;
    /**
     * Entrega of the DORREVEX type plus botesDorrevex, shown in totalCobrosDorrevexText.
     */
    private double dorrevexTotal = 0.0;
    /**
     * Sum of TC ledger entries whose payment form has type value 4. It is shown as its own figure
     * and also added into the summary's total collections.
     */
    private double botesDorrevex = 0.0;
    /**
     * Number of collections on tipo 4 forms that have a nonzero cambio. It is counted in the first
     * pass of cargarCobros only.
     */
    private int numBotesDorrevex = 0;
    /**
     * Chooses the first day shown for the open period. "1" (the default) uses the calendar day
     * shifted by horaCambioDia, "0" the earliest FECHA_FIN among loaded accounts and "2" the
     * latest. When DPDCC is enabled, onCreate replaces it with that parameter's value.
     */
    private String modoFecha = "1";
    private int numPte = 0;
    /**
     * Sum of TOTAL over the loaded accounts. The matching count adds one for each account of TIPO
     * 0, 2 or 3 and subtracts one for any other TIPO.
     */
    private double totalVentas = 0.0;
    private int totalVentasCantidad = 0;
    /**
     * Station id and name used in report headers. For the open period the id comes from
     * pendientes.idPuesto; for a stored close it comes from the PUESTO column.
     */
    private String puestoId = "";
    private String puestoNombre = "";
    private String numeroCierre = "";
    private int descuentosCantidad = 0;
    private double desechosImporte = 0.0;
    private int desechosCantidad = 0;
    private double invitacionesImporte = 0.0;
    private int invitacionesCantidad = 0;
    private double descuentosImporte = 0.0;
    private String nombreCamarero = "";
    /**
     * ORDER BY text handed to the obtener_pre_cierre procedure as its last argument. The sort
     * headers set up in onCreate are built with column names such as NUMERO, TOTAL or NOM_ZONA.
     */
    String ordenCuentas = "fecha_fin DESC";
    String campoFecha = "fecha_fin";
    String sentidoOrden = "DESC";
    /**
     * Fixed tables behind the list adapters. Payments hold up to 300 rows, and VAT and operators
     * up to 100 each. A result with more rows indexes past the array, which ends that loader in
     * its catch with an alert.
     */
    String[][] movimientosRows = new String[300][5];
    String[][] ivasRows = new String[100][5];
    String[][] operariosRows = new String[100][5];
    /**
     * Row counts for the filled part of each table. Every loader resets its own count at the start
     * of a load.
     */
    int numCuentas = 0;
    int numOperarios = 0;
    int numMovimientos = 0;
    int numIvas = 0;
    /**
     * Two-decimal pattern used for every amount shown. Its decimal separator follows the default
     * locale, which is why text read back from views has commas turned into dots before parsing.
     */
    DecimalFormat importeFormat = new DecimalFormat("0.00");
    private DecimalFormat enteroFormat = new DecimalFormat("0");
    /**
     * Parses cierres.FECHA after its dashes become slashes. SimpleDateFormat.parse reads only the
     * leading date and ignores any time that follows.
     */
    private SimpleDateFormat fechaSlashFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Parses FECHA_INT of a stored close and FECHA of ledger payment rows. kk is the 1-24 hour
     * field.
     */
    private SimpleDateFormat fechaTimestampFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    private SimpleDateFormat fechaHoraFormat = new SimpleDateFormat("dd/MM/yy kk:mm");
    private SimpleDateFormat anioFormat = new SimpleDateFormat("yyyy");
    /**
     * Id of the close being shown: "0" means the open period and any other value a cierres row.
     * Nearly every query switches on it. realizarCierre sets it from the insert and puts "0" back
     * when it rolls the transaction back.
     */
    String idCierre = "0";
    /**
     * Sum of TC ledger entries on forms of type value 0. It feeds efectivoCalculado and
     * cobrosText.
     */
    private double cobrosEfectivo = 0.0;
    /**
     * Sum of TP ledger entries whose CUENTA contains "570". It is subtracted in efectivoCalculado
     * and shown in pagosText.
     */
    private double pagos570 = 0.0;
    /**
     * Open accounts. For the open period they are computed live from unlinked accounts; for a
     * stored close they are read from PTECERRAR and NPTECERRAR.
     */
    private double cuentasAbiertasImporte = 0.0;
    int cuentasAbiertasCantidad = 0;
    private boolean skipPrint = false;
    /**
     * cargarDatosCierre warns about open accounts only while this is false and then sets it back
     * to false, so each load of the open period warns again.
     */
    boolean avisoCuentasMostrado = false;
    /**
     * Default ticket series. onCreate replaces it with puestos.SERIETKT and rebuilds serieAnulada
     * there, because this initializer ran with the default value.
     */
    private String serieTicket = "B";
    private String serieAnulada = "AN" + serieTicket;
    /**
     * Set at the very start of realizarCierre; until then onBackPressed ignores the back key.
     */
    private boolean cierreRealizado = false;
    /**
     * Accounts from the last load. realizarCierre stamps exactly these N_PARTE values with the new
     * close id, so an account finished after the load is not stamped by that loop.
     */
    List<CashEntry> cuentas = new ArrayList<>();
    /**
     * Forms that got a row in pass 0 of cargarCobros. An inactive form in this set is still shown
     * in headers, totals, account rows and report lists.
     */
    private Set<PaymentMethod> formasIncluidas = new HashSet<>();
    /**
     * Results of the three passes of cargarCobros, one per-form and one per-type map for each
     * pass. getCobroForma and getCobroTipo insert empty entries on demand, so their lookups never
     * return null.
     */
    private Map<PaymentMethod, PaymentSummary> cobrosPorForma = new HashMap<>();
    private Map<PaymentMethodType, PaymentSummary> cobrosPorTipo = new HashMap<>();
    private Map<PaymentMethod, PaymentSummary> cobrosPorFormaNCB = new HashMap<>();
    private Map<PaymentMethodType, PaymentSummary> cobrosPorTipoNCB = new HashMap<>();
    private Map<PaymentMethod, PaymentSummary> cobrosPorFormaCB = new HashMap<>();
    private Map<PaymentMethodType, PaymentSummary> cobrosPorTipoCB = new HashMap<>();
    /**
     * cobros_p1 rows of the account last selected in mostrarCobrosCuenta.
     */
    List<Map<String, String>> cobrosCuenta = new ArrayList<>();
    boolean modoCiego = false;
    /**
     * Counts per denomination, keyed by value in hundredths; formatBilletes reads 500 as 5E. The
     * map is parsed from and written to the cierres MONEDASYBILLETES columns, and null prints as
     * empty text.
     */
    Map<Integer, Long> monedasCambio = null;
    Map<Integer, Long> monedasContado = null;
    private String observaciones = "";

    /**
     * Runs on a background thread and updates progressDialog at each step. Inside one transaction
     * held under a named lock, it inserts the cierres row with NUMERO 0 from the figures on screen
     * and stamps the period's rows with the new id. It then does housekeeping deletes, numbers the
     * close and commits. On success the screen reloads for the new id and the reports may be
     * mailed; any failure is logged and shown.
     */
    private void realizarCierre(final ProgressDialog progressDialog)
    {
        DialogUtils2.setMessage(progressDialog, "Realizando cierre de caja...");
        // Set before anything can fail, so the back key works again even if the close errors out.
        cierreRealizado = true;
        Date startDate = new Date();
        try
        {
            // A parse failure keeps the current time, so FECHA and the year used for numbering
            // then come from today.
            startDate = pendientes.formatoFecha.parse(desdeInput.getText().toString());
        }
        catch(Exception fe)
        {}
        String startDateStr = SqlUtils.dateLiteral(startDate);
        String anioCierre = anioFormat.format(startDate);
        try
        {
            // Blank inputs become "0" and dots become commas on the UI thread, because the method
            // touches EditTexts. runAndWait blocks this thread until that is done, so the insert
            // reads normalized text.
            UiThread.runAndWait(() -> normalizarImportes());
            Connection conn = Database.getConnection();
            // The original mode is remembered. Only when it was auto-commit does this method open
            // a transaction, roll back on failure and switch back. Under JDBC, calling
            // setAutoCommit(true) also commits the pending work.
            boolean autoCommit = conn.getAutoCommit();
            try
            {
                try
                {
                    // Blocks until this connection holds the database-wide close lock, so two
                    // stations cannot close at the same time. The lock is taken before auto-commit
                    // is turned off.
                    esperarBloqueoCierre(conn, progressDialog);
                    if(autoCommit) conn.setAutoCommit(false);
                    DialogUtils2.setMessage(progressDialog, "Registrando cierre en base de datos...");
                    // The row goes in with NUMERO 0 and is renumbered at the end, after every
                    // stamp has succeeded. Amounts come from text views filled by cargarDatos, so
                    // a close needs a completed load. CAMBIO and CAMBIO2 both take the starting
                    // change, TARJETA takes the DORREVEX type total, and FECHA_INT is the server's
                    // current time.
                    idCierre = "" + Database.insert(
                        "INSERT INTO cierres (NUMERO, NCONT, NPTE, NDATAF, NENTRADAS, NINV, NENTRADASCONS, NINVCONS,  TURNO, FECHA, FECHA_INT, CAMARERO, IMPORTE, CAJA, NUMCAJA, TARJETA, CHEQUE, PTE, INVITACION, PAGOS, COBROS, CAMBIO, CAMBIO2, CONTADO, MONEDASYBILLETES_CAMBIO1, MONEDASYBILLETES_CONTADO, ENTRADAS, NCOMENS, BOTE, NPTECERRAR, PTECERRAR, OBSERVACIONES, ID_ORIG, PUNTOVENTA, PUESTO) VALUES (0,"
                        + numContado + "," + numPte + "," + numDataf + ",0,"
                        + invitacionesCantidad + ",0,0,1," + startDateStr + ",CURRENT_TIMESTAMP,"
                        + pendientes.idOperario + "," + Database.toSqlNumber(totalVentasText.getText().toString())
                        + "," + getCobroMetodo(StandardPaymentMethod.EFECTIVO).importe + ",1,"
                        + getCobroTipo(PaymentMethodType.DORREVEX).importe + ",0,"
                        + getCobroTipo(PaymentMethodType.PENDIENTE_COBRO).importe + "," + invitacionesImporte + ","
                        + Database.toSqlNumber(pagosText.getText().toString()) + ","
                        + Database.toSqlNumber(cobrosText.getText().toString()) + ","
                        + Database.toSqlNumber(cambioInput.getText().toString()) + ","
                        + Database.toSqlNumber(cambioInput.getText().toString()) + ","
                        + Database.toSqlNumber(contadoInput.getText().toString()) + ","
                        + SqlUtils.quote(AppUtils.denominacionesToString(monedasCambio))
                        + "," + SqlUtils.quote(AppUtils.denominacionesToString(monedasContado)) + ",0,"
                        + Database.toSqlNumber(numComensalesText.getText().toString()) + ",0," + cuentasAbiertasCantidad + ","
                        + Database.toSqlNumber(cuentasAbiertasText.getText().toString()) + "," + SqlUtils.quote(observaciones)
                        + "," + SqlUtils.quote(AppUtils.emptyToZero(ConstantTable.ID_ORIGEN.stringValue())) + ","
                        + pendientes.puntoVenta() + "," + pendientes.idPuesto + ")");
                    DialogUtils2.setMessage(progressDialog, "Marcando cuentas del cierre...");
                    // Only accounts from the last load are stamped, each getting the close id and
                    // LINEAS set to 3.
                    for(final CashEntry c : cuentas)
                    {
                        String sql = "update p1011997 set ID_CIERRE=" + idCierre + ",LINEAS=3 where N_PARTE="
                            + c.nParte;
                        conn.createStatement().executeUpdate(sql);
                    }
                    DialogUtils2.setMessage(progressDialog, "Reiniciando numeraciones...");
                    // Resets NUMERAC_TAKE in every empresas row, with no station condition.
                    conn.createStatement().executeUpdate("UPDATE empresas set NUMERAC_TAKE=0");
                    DialogUtils2.setMessage(progressDialog, "Marcando anotaciones contables del cierre...");
                    // Payments (TP) and collections (TC) still in ESTADO '0' for the configured
                    // stations move to ESTADO '1' with this id. The IN list here is
                    // pendientes.puestos alone, without the 0 that filtroPuesto adds.
                    conn.createStatement().executeUpdate("UPDATE b4011997 set ID_CIERRE=" + idCierre
                        + ", ESTADO='1' where CLAVE='TP' and ESTADO='0' and ID_PUESTO IN ("
                        + pendientes.puestos + ")");
                    conn.createStatement().executeUpdate("UPDATE b4011997 set ID_CIERRE=" + idCierre
                        + ", ESTADO='1' where CLAVE='TC' and ESTADO='0' and ID_PUESTO IN ("
                        + pendientes.puestos + ")");
                    DialogUtils2.setMessage(progressDialog, "Marcando movimientos del cajón automatico del cierre...");
                    // The remaining stamps all select rows whose close id is still 0, so rows
                    // already tied to an earlier close keep their id.
                    conn.createStatement().executeUpdate("UPDATE cajonaut set ID_CIERRE_CAJA=" + idCierre
                        + " where ID_CIERRE_CAJA=0 and PUESTO IN (" + pendientes.puestos + ")");
                    DialogUtils2.setMessage(progressDialog, "Marcando actuaciones del cierre...");
                    conn.createStatement().executeUpdate("UPDATE logos set ID_CIERRE=" + idCierre
                        + " where ID_CIERRE=0 and ID_PUESTO IN (" + pendientes.puestos + ")");
                    DialogUtils2.setMessage(progressDialog, "Marcando cobros del cierre...");
                    conn.createStatement().executeUpdate("UPDATE cobros_p1 set ID_CIERRE=" + idCierre
                        + " where ID_CIERRE=0 and ID_PUESTO IN (" + pendientes.puestos + ")");
                    DialogUtils2.setMessage(progressDialog, "Marcando deudas de cliente del cierre...");
                    conn.createStatement().executeUpdate("UPDATE cu011997 set ID_CIERRE=" + idCierre
                        + " where ID_CIERRE=0 and ID_PUESTO IN (" + pendientes.puestos + ")");
                    DialogUtils2.setMessage(progressDialog, "Desvinculando dibujos de notas de lineas...");
                    // Lines lose their drawing reference before dibujos_notas is emptied, so no
                    // line is left pointing at a deleted drawing. Both statements cover every
                    // station.
                    conn.createStatement().executeUpdate(
                        "UPDATE p2011997 SET id_dibujo_nota = NULL WHERE id_dibujo_nota IS NOT NULL");
                    DialogUtils2.setMessage(progressDialog, "Eliminando dibujos de notas de lineas...");
                    conn.createStatement().executeUpdate("DELETE FROM dibujos_notas WHERE 1=1");
                    DialogUtils2.setMessage(progressDialog, "Eliminando informacion de diagnostico antigua...");
                    // Housekeeping: diagnostic rows older than 60 days are deleted. Kitchen rows
                    // older than 10 days are deleted at most 5000 per close, so a large backlog is
                    // trimmed over several closes.
                    conn.createStatement().executeUpdate(
                        "DELETE FROM logos_debug WHERE fecha < DATE_SUB(CURRENT_TIMESTAMP(), INTERVAL 60 DAY)");
                    conn.createStatement().executeUpdate(
                        "DELETE from  anulimp_pcocina where fecha < DATE_SUB(CURDATE(), INTERVAL 10 DAY) limit 5000");
                    // When the parameter is enabled with a positive hour count, unlinked accounts
                    // in leido_os states 10, 11, 20, 21 or 22 that have not been modified for that
                    // many hours are deleted with their lines. For example, 48 removes those last
                    // modified more than 48 hours ago. A count of zero or less skips the delete.
                    final ParamValue limpiarPedidos = ConstantTable.YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS;
                    if(limpiarPedidos.isEnabled())
                    {
                        int horas = limpiarPedidos.intValue();
                        if(horas > 0)
                        {
                            DialogUtils2.setMessage(progressDialog, "Eliminando cuentas abiertas antiguas de YoPedire...");
                            conn.createStatement().executeUpdate(
                                "DELETE p1, p2 FROM p1011997 p1 LEFT JOIN p2011997 p2 ON (p2.n_parte = p1.n_parte) WHERE (p1.enlazado IS NULL OR p1.enlazado = 'N') AND p1.leido_os IN (10,11,20,21,22) AND p1.fecha_mod IS NOT NULL AND p1.fecha_mod <= DATE_SUB(CURRENT_TIMESTAMP(), INTERVAL "
                                    + horas + " HOUR)");
                        }
                    }
                    // With tipoCajon "100", the snapshot returned by
                    // AppUtils.estadoCajonAutomatico is stored as a CIERRE action tied to this
                    // close. A null or empty result skips the insert.
                    if(Database.tipoCajon.equals("100"))
                    {
                        DialogUtils2.setMessage(progressDialog, "Anotando estado actual de cajon automatico...");
                        String[] strs = AppUtils.estadoCajonAutomatico();
                        if(strs != null && strs.length > 0)
                        {
                            Database.insert(
                                "INSERT INTO cajonaut (FECHA, PUESTO, ID_SERV, ACCION, ID_CIERRE_CAJA, DENOMS_INI, QUANTITIES_INI, DENOMSCR_INI, QUANTITIESCR_INI, IMPORTE_INI, IMPORTECR_INI,DENOMS, QUANTITIES, DENOMSCR, QUANTITIESCR, COINSVALUEINCB, NOTESVALUEINCB, IMPORTE,IMPORTECR) values (CURRENT_TIMESTAMP,'"
                                + pendientes.idPuesto + "','" + pendientes.idOperario + "','CIERRE','"
                                + idCierre + "','" + strs[0] + "','" + strs[1] + "','" + strs[0] + "','"
                                + strs[2] + "','" + strs[3] + "','" + strs[4] + "','" + strs[0]
                                + "','" + strs[1] + "','" + strs[0] + "','" + strs[2]
                                + "','', '', " + strs[3] + "," + strs[4] + ")");
                        }
                    }
                    // Stock movements are rebuilt for the point of sale when either stock
                    // parameter is enabled. This happens before the close receives its number.
                    if(ConstantTable.CSTKCL2.isEnabled() || ConstantTable.advancedStockActivationKey.isEnabled())
                    {
                        DialogUtils2.setMessage(progressDialog, "Agregando movimientos de stock del cierre...");
                        StockManager.rebuildStock(pendientes.puntoVenta());
                    }
                    // FOR UPDATE locks the rows read while the number is taken, and the year is
                    // matched as text inside FECHA. MAX over no rows still returns one row with
                    // NULL, which getInt reads as 0, so the first close of a year becomes 1. The
                    // row inserted above has NUMERO 0, so it never raises the maximum. Example:
                    // closes 1 to 41 give 42.
                    String sql = "select MAX(NUMERO) NUMERO from cierres where FECHA LIKE '%"
                        + anioCierre + "%' FOR UPDATE";
                    ResultSet rs = conn.createStatement().executeQuery(sql);
                    int numero;
                    if(!rs.next())
                        numero = 1;
                    else
                        numero = rs.getInt("NUMERO") + 1;
                    rs.close();
                    conn.createStatement().executeUpdate("UPDATE cierres SET numero = " + numero + " WHERE id = "
                        + idCierre);
                    // Turning auto-commit back on commits everything done since it was turned off.
                    if(autoCommit) conn.setAutoCommit(autoCommit);
                }
                catch(Exception e)
                {
                    // Only a transaction this method opened is rolled back. idCierre goes back to
                    // "0", so cerrarCajaTarea stops before uploads and printing.
                    if(autoCommit)
                    {
                        MySqlDbUtils.rollback(conn);
                        idCierre = "0";
                        conn.setAutoCommit(true);
                    }
                    throw e;
                }
            }
            finally
            {
                // Runs on success and on failure. Releasing a named lock this connection does not
                // hold does nothing in MySQL.
                releaseCierreLock(conn);
            }
            DialogUtils2.setMessage(progressDialog, "Cargando datos del cierre...");
            // Reloads every figure for the new close on the UI thread and waits, so any mailed
            // report reads the stored values.
            UiThread.runAndWait(() -> recargarTrasCierre());
            if(mailEnCierre == 1)
            {
                DialogUtils2.setMessage(progressDialog, "Enviando correo electrónico...");
                imprimirInformesCierre();
            }
        }
        catch(Exception e)
        {
            // Failures of the reload or the mail also land here, and by then the close is already
            // committed. A failure inside the transaction ends here after the rollback above.
            Database.log("cerrando caja 001 " + e.toString());
            AlertDialogUtils.showErrorThrowable("Se ha producido un error realizando el cierre de caja", e);
        }
    }

    /**
     * DO runs RELEASE_LOCK on the same database-scoped name as esperarBloqueoCierre and discards
     * the result. If the statement fails the connection is closed, and ending the session also
     * frees its named locks.
     */
    private void releaseCierreLock(Connection conn)
    {
        try
        {
            conn.createStatement().executeUpdate("DO RELEASE_LOCK(CONCAT(DATABASE(), '.cierre'))");
        }
        catch(SQLException e)
        {
            ConnectionUtils.close(conn);
        }
    }

    /**
     * Non-cancelable yes/no dialog whose answers go to ConfirmarSiListener and
     * ConfirmarNoListener. A null title leaves it untitled.
     */
    final void showSiNoDialog(final String title, final CharSequence msg)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setCancelable(false);
        if(title != null) ad.setTitle(title);
        ad.setMessage(msg);
        ad.setPositiveButton("SI", new ConfirmarSiListener(this));
        ad.setNegativeButton("NO", new ConfirmarNoListener(this));
        ad.show();
    }

    /**
     * Non-cancelable dialog with one OK button handled by InformacionOkListener. When any title is
     * passed the dialog shows the fixed text INFORMACION; with null it has no title.
     */
    final void showInfoDialog(final String title, final CharSequence msg)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setCancelable(false);
        if(title != null) ad.setTitle("INFORMACION");
        ad.setMessage(msg);
        ad.setPositiveButton("OK", new InformacionOkListener(this));
        ad.show();
    }

    /**
     * Builds collection totals in three passes. Each pass runs the same grouped query with a
     * different filter, fills its own per-form map and then rolls that map into a per-type map.
     * ncont 0 selects the open period limited to the configured stations, and any other value
     * selects collections tied to that close. cargarDatosCierre passes idCierre parsed with -1 as
     * the fallback.
     */
    private void cargarCobros(int ncont) throws SQLException
    {
        final Connection conn = Database.getConnection();
        cobrosPorForma.clear();
        cobrosPorTipo.clear();
        numBotesDorrevex = 0;
        cobrosPorFormaNCB.clear();
        cobrosPorTipoNCB.clear();
        cobrosPorFormaCB.clear();
        cobrosPorTipoCB.clear();
        for(int pasada = 0; pasada <= 2; pasada++)
        {
            // pasada 0: Todos
            // pasada 1: Todos que no consumen bote dorrevex
            // pasada 2: Todos que consumen bote dorrevex
            String condConsBote = "";
            String condCierre = "1=1";
            if(ncont == 0)
            {
                // Open period: the station filter applies to the account's station, and
                // filtroPuesto always admits station 0 as well.
                condCierre = "1=1 " + filtroPuesto().replace("ID_PUESTO", "p1.ID_PUESTO");
                // Pass 1 for the open period: both the collection and the account are unclosed,
                // and the account is not linked (enlazado null or 'N').
                if(pasada == 0 || pasada == 1) condConsBote = "(cp1.id_cierre = " + ncont
                    + " AND p1.id_cierre = " + ncont
                    + " AND (p1.enlazado is null or p1.enlazado = 'N'))";
                if(pasada == 0 || pasada == 2)
                {
                    if(condConsBote.length() > 0) condConsBote += " OR ";
                    // Pass 2 for the open period: the account is unclosed and linked ('S'), and
                    // its collection is unclosed or has a NULL close id. Pass 0 joins both
                    // conditions with OR.
                    condConsBote += "((cp1.id_cierre = " + ncont + " OR cp1.id_cierre IS NULL) AND p1.id_cierre = " + ncont
                        + " AND p1.enlazado = 'S')";
                }
            }
            else
            {
                // Stored close: pass 1 takes collections stamped with this close whose account
                // belongs to a different close. Pass 2 takes accounts of this close whose
                // collections carry the same id or none. No station filter applies here.
                if(pasada == 0 || pasada == 1)
                    condConsBote = "(cp1.id_cierre = " + ncont + " and cp1.id_cierre <> p1.id_cierre)";
                if(pasada == 0 || pasada == 2)
                {
                    if(condConsBote.length() > 0) condConsBote += " OR ";
                    condConsBote += "(p1.id_cierre = " + ncont + " AND (cp1.id_cierre = " + ncont + " OR cp1.id_cierre IS NULL))";
                }
            }
            // The inner query gives one row per collection. Forms of tipo 2 count the account
            // total (importe plus iva) instead of the collection amount. Forms of tipo 4 report
            // cambio as bote, counting one when it is nonzero. The UNION ALL adds a zero row for
            // every active form, so each active form gets a row even without collections, and the
            // outer query groups by form number.
            ResultSet cobros = Database.executeQuery(conn,
                "SELECT formaCobro, formaCobro as nombreFormaCobro, formaCobroCodigo, formaCobroId, tipoCobro, tipoCobro tipoFormaCobro, ROUND(SUM(importe), 2) AS importe, ROUND(SUM(entrega), 2) AS entrega, ROUND(SUM(cambio), 2) AS cambio, ROUND(SUM(boteDorrevex), 2) AS boteDorrevex, ROUND(SUM(numeroBoteDorrevex), 2) AS numeroBoteDorrevex, SUM(numeroCobros) AS numeroCobros FROM ( SELECT  fc.numero AS numero, fc.codigo AS formaCobroCodigo, fc.id AS formaCobroId, fc.nombre AS formaCobro,  fc.tipo AS tipoCobro,  IF(fc.tipo != 2, cp1.importe, p1.importe + p1.iva) AS importe,  cp1.entrega AS entrega, cp1.cambio AS cambio, IF(fc.tipo = 4, cp1.cambio, 0) AS boteDorrevex, IF(fc.tipo = 4, IF(cp1.cambio <> 0, 1, 0), 0) AS numeroBoteDorrevex,  1 AS numeroCobros FROM p1011997 AS p1 JOIN cobros_p1 AS cp1 ON (cp1.n_parte = p1.n_parte) JOIN fcobros AS fc ON (fc.codigo = cp1.idcobro) WHERE 1=1  AND ("
                    + condCierre + ")  AND (" + condConsBote
                    + ") UNION ALL SELECT fc.numero AS numero, fc.codigo AS formaCobroCodigo, fc.id AS formaCobroId, fc.nombre AS formaCobro, fc.tipo AS tipoCobro, 0 AS importe, 0 AS entrega, 0 AS cambio, 0 AS boteDorrevex, 0 AS numeroBoteDorrevex, 0 AS numeroCobros FROM fcobros AS fc WHERE 1=1 AND fc.activa = 1 ) d GROUP BY numero ORDER BY numero ASC ");
            Map<PaymentMethod, PaymentSummary> cOfertas;
            Map<PaymentMethodType, PaymentSummary> cDestinos;
            // The pass number picks which pair of maps this pass fills; the final else cannot run
            // while pasada stays between 0 and 2.
            if(pasada == 0)
            {
                cOfertas = cobrosPorForma;
                cDestinos = cobrosPorTipo;
            }
            else if(pasada == 1)
            {
                cOfertas = cobrosPorFormaNCB;
                cDestinos = cobrosPorTipoNCB;
            }
            else if(pasada == 2)
            {
                cOfertas = cobrosPorFormaCB;
                cDestinos = cobrosPorTipoCB;
            }
            else throw new RuntimeException();
            while(cobros.next())
            {
                // Rows whose form id is not in pendientes.formasCobro are skipped and count toward
                // no total.
                PaymentMethod oferta = PaymentMethod.findById(pendientes.formasCobro, cobros.getInt("formaCobroId"));
                if(oferta == null) continue;
                PaymentSummary c = new PaymentSummary(this);
                c.importe = cobros.getDouble("importe");
                c.entrega = cobros.getDouble("entrega");
                c.cambio = cobros.getDouble("cambio");
                c.boteDorrevex = cobros.getDouble("boteDorrevex");
                c.numeroBoteDorrevex = cobros.getInt("numeroBoteDorrevex");
                c.numeroCobros = cobros.getInt("numeroCobros");
                c.formaNombre = cobros.getString("nombreFormaCobro");
                c.formaTipo = cobros.getInt("tipoFormaCobro");
                cOfertas.put(oferta, c);
            }
            cobros.close();
            // Rolls per-form rows into per-type sums, so several forms of one type add together.
            // Example: two forms of the same type with 40.00 and 15.50 give a type entry of 55.50,
            // with their counts added.
            for(Map.Entry<PaymentMethod, PaymentSummary> cobro : cOfertas.entrySet())
            {
                PaymentMethod oferta = cobro.getKey();
                PaymentSummary c1 = cobro.getValue();
                PaymentSummary c2 = cDestinos.get(oferta.getType());
                if(c2 == null)
                {
                    c2 = new PaymentSummary(this);
                    cDestinos.put(cobro.getKey().getType(), c2);
                }
                c2.numeroCobros += c1.numeroCobros;
                c2.importe += c1.importe;
                c2.cambio += c1.cambio;
                c2.entrega += c1.entrega;
                c2.numeroBoteDorrevex += c1.numeroBoteDorrevex;
                c2.boteDorrevex += c1.boteDorrevex;
                // Only pass 0 feeds numBotesDorrevex, because passes 1 and 2 split the same rows.
                if(pasada == 0)
                    numBotesDorrevex += c1.numeroBoteDorrevex;
            }
        }
    }

    /**
     * Header cell for the accounts table: fixed at 100 by 30 dp, one bold italic line in the theme
     * header color. Its width matches createSmallLabel, so header and row cells line up.
     */
    private TextView createLabel(final String text)
    {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, getResources().getDisplayMetrics()),
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, getResources().getDisplayMetrics())));
        tv.setGravity(19);
        tv.setTextSize(16.0F);
        tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        tv.setMaxLines(1);
        tv.setTextColor(ThemeApplier.headerTextColor());
        tv.setText(text);
        return tv;
    }

    /**
     * Row cell with the same 100 dp width as createLabel and wrap-content height, drawn in the
     * theme cell color.
     */
    private TextView createSmallLabel(final String text)
    {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, getResources().getDisplayMetrics()),
            -2));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(16.0F);
        tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        tv.setMaxLines(1);
        tv.setTextColor(ThemeApplier.cellTextColor());
        tv.setText(text);
        return tv;
    }

    /**
     * Maps the current row of the obtener_pre_cierre result into a CashEntry. The row must carry
     * the fc_<codigo> columns _num, _importe, _entrega, _cambio, _boteDorrevex and
     * _numBoteDorrevex for every form in pendientes.formasCobro. A missing column makes the JDBC
     * getter throw, which ends the whole load.
     */
    private CashEntry leerCuenta(ResultSet cuentas) throws SQLException
    {
        CashEntry ce = new CashEntry(this);
        ce.nParte = cuentas.getInt("N_PARTE");
        ce.serieNumero = cuentas.getString("SERIE") + "/" + cuentas.getInt("NUMERO");
        ce.fechaFin = ResultSetUtils.getDate(cuentas, "FECHA_FIN");
        ce.zona = cuentas.getString("NOM_ZONA");
        ce.mesa = cuentas.getString("NOM_MESA");
        ce.observaciones = cuentas.getString("OBSERVACI2");
        // A NULL code or name appears in the text as the word null, because that is how string
        // concatenation renders it.
        ce.cliente = cuentas.getString("CODCLIENTE") + " " + cuentas.getString("PROVEEDOR");
        ce.operario = cuentas.getString("NOM_OPERARIO");
        ce.idPuesto = cuentas.getInt("ID_PUESTO");
        ce.total = cuentas.getDouble("TOTAL");
        // True only when TIPO is exactly "1"; NULL counts as false.
        ce.tipoUno = AppUtils.nullToEmpty(cuentas.getString("TIPO")).equals("1");
        // The diner count is read from the KILOMETROS column.
        ce.comensales = cuentas.getInt("KILOMETROS");
        String idCobro = cuentas.getString("IDCOBRO");
        // A missing IDCOBRO, or one equal to "0", is shown as "C".
        if(idCobro == null) idCobro = "C";
        ce.idCobro = idCobro.equals("0") ? "C" : idCobro;
        ce.cobros = new HashMap<>();
        for(final PaymentMethod c : pendientes.formasCobro)
        {
            PaymentSummary item = new PaymentSummary(this);
            item.numeroCobros = cuentas.getInt("fc_" + c.getCodigo() + "_num");
            item.importe = cuentas.getDouble("fc_" + c.getCodigo() + "_importe");
            item.entrega = cuentas.getDouble("fc_" + c.getCodigo() + "_entrega");
            item.cambio = cuentas.getDouble("fc_" + c.getCodigo() + "_cambio");
            item.boteDorrevex = cuentas.getDouble("fc_" + c.getCodigo() + "_boteDorrevex");
            item.numeroBoteDorrevex = cuentas.getInt("fc_" + c.getCodigo() + "_numBoteDorrevex");
            // Invitación como único cobro: entrega e importe salen de IMPORTE2
            if(c.getType() == PaymentMethodType.INVITACION && item.numeroCobros == 1)
            {
                item.entrega = item.importe = cuentas.getDouble("IMPORTE2");
                item.cambio = 0.0;
            }
            // Only forms the account actually used are kept, so cuenta.cobros is empty for an
            // account with no collections.
            if(item.numeroCobros > 0)
                ce.cobros.put(c, item);
        }
        return ce;
    }

    /**
     * Builds the mail body by sending each report to temp.tmp on external storage, reading the
     * file back and appending it, then mails everything to mailDestinatario. The close summary
     * always comes first. Every other report follows only when its parameter passes isBitTwoSet.
     * Called from background tasks; the reload before it runs on the UI thread and is waited for.
     */
    private void imprimirInformesCierre()
    {
        if(Database.versionStart)
        {
            AppUtils.showMessage("Aviso", "Función No disponible en versiones START");
            return;
        }
        UiThread.runAndWait(() -> recargarTrasCorreo());
        // The file is deleted before the first report so that older content is not picked up.
        new File(Environment.getExternalStorageDirectory(), "temp.tmp").delete();
        // Output is redirected again before every report, because generarInformeCierre turns file
        // output off after rendering and every report is set up the same way.
        Database.outputFile = "temp.tmp";
        Database.printToFile = true;
        generarInformeCierre(false, false);
        AppUtils.closeOutputFile();
        // The summary becomes the first piece of the body, followed by a separator span.
        String adjuntos = leerFicheroTemporal("");
        if(isBitTwoSet(ConstantTable.closeReportSalesByFamily))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeFamilias(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                ConstantTable.INFORMES_DETALLADOS.isEnabled());
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.closeReportVatSummary))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            imprimirIvas();
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.closeReportCollectionsPayments))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            imprimirCobros();
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            imprimirPagos();
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.closeReportSalesByZone))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeZonas(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.INFORME_SUBFAMILIAS))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeSubfamilias(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                ConstantTable.INFORMES_DETALLADOS.isEnabled());
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.INFORME_TICKETS))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeTickets(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.closeReportCancellations))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeAnulaciones(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.closeReportSalesByOperator))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeVentasOperarios(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre, null);
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.closeReportOperatorProduction))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeOperarios(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                isBitTwoSet(ConstantTable.closeReportOperatorProductionDetail));
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.INFORME_CLIENTES))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeClientes(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString());
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.closeReportDiscounts))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeDescuentos(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.closeReportInvitations))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeInvitaciones(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.INFORME_DESECHOS))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeDesechos(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.INFORME_CATEGORIAS))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeCategorias(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.closeReportSalesByHour))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeHoras(idCierre, this, desdeInput.getText().toString(),
                diaCierreText.getText().toString(), "horas", puestoId + "-" + puestoNombre);
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        if(isBitTwoSet(ConstantTable.IC_MOVIMIENTOS_CAMBIO))
        {
            Database.outputFile = "temp.tmp";
            Database.printToFile = true;
            AppUtils.imprimirInformeCajon(idCierre, desdeInput.getText().toString());
            AppUtils.closeOutputFile();
            adjuntos = leerFicheroTemporal(adjuntos);
        }
        // File output is switched off before sending, so later printing goes to the printer again.
        Database.printToFile = false;
        AppUtils.sendMail(mailDestinatario, "CIERRE DE CAJA DE: " + desdeInput.getText().toString(), adjuntos, null);
    }

    /**
     * Sleeps ten seconds, and only on API level 33. onMenuOption calls it on its own thread right
     * after starting the mail task.
     */
    private static void pausaSdk33()
    {
        if(Build.VERSION.SDK_INT == 33) ThreadDump.sleep(10000L);
    }

    /**
     * Opens the date picker for the named input; FechaSeleccionadaListener handles the chosen
     * date.
     */
    final void showDatePicker(final String cInput)
    {
        new DatePickerDialog(this, cInput, "", new FechaSeleccionadaListener(this)).show();
    }

    /**
     * Reads NOMBRE from cl011997 into nombreCamarero. When no row matches, for example with the -1
     * used for a missing close row, the previous value is kept.
     */
    private void cargarNombreCliente(int clientId) throws SQLException
    {
        ResultSet clienteRs = Database.query("SELECT NOMBRE from cl011997 where ID='" + clientId + "'");
        if(clienteRs.next())
            nombreCamarero = clienteRs.getString("NOMBRE");
        clienteRs.close();
    }

    /**
     * Lists note counts, one line per denomination from 5 to 500: the label right-aligned in 5
     * characters and the count in 6. Example: a map holding 2000=3 gives "  20E     3", and every
     * other note shows 0. A null map gives empty text.
     */
    private String formatBilletes(Map<Integer, Long> map)
    {
        String result = "";
        if(map == null) return "";
        int[] arr1 = new int[] { 500, 1000, 2000, 5000, 10000, 20000, 50000 };
        for(int i = 0; i < 7; i++)
        {
            result += String.format("%5s", arr1[i] / 100 + "E")
                + String.format("%6s", Long.toString(MapUtils.getOrDefault(map, arr1[i], 0L).longValue()))
                + "\n";
        }
        return result;
    }

    /**
     * Same layout for coins. Values under 100 show as cents, so 50 gives " 50ct", while 100 and
     * 200 show as "   1E" and "   2E". Missing denominations print 0.
     */
    private String formatMonedas(Map<Integer, Long> map)
    {
        String result = "";
        if(map == null) return "";
        int[] arr1 = new int[] { 1, 2, 5, 10, 20, 50, 100, 200 };
        for(int i = 0; i < 8; i++)
        {
            if(arr1[i] < 100)
                result += String.format("%5s", arr1[i] + "ct")
                    + String.format("%6s", Long.toString(MapUtils.getOrDefault(map, arr1[i], 0L).longValue()))
                    + "\n";
            else
                result += String.format("%5s", arr1[i] / 100 + "E")
                    + String.format("%6s", Long.toString(MapUtils.getOrDefault(map, arr1[i], 0L).longValue()))
                    + "\n";
        }
        return result;
    }

    /**
     * Returns the pass-0 summary for a form and inserts an empty one when it is absent, so the
     * insert and the report get zeros instead of null. The inserted entry then stays in the map.
     */
    private PaymentSummary getCobroForma(final PaymentMethod forma)
    {
        PaymentSummary result = cobrosPorForma.get(forma);
        if(result == null)
        {
            result = new PaymentSummary(this);
            cobrosPorForma.put(forma, result);
        }
        return result;
    }

    /**
     * Looks up the form for a standard method in pendientes.formasCobro, then goes through
     * getCobroForma. If that lookup gives null, the HashMap keeps an empty summary under the null
     * key.
     */
    private PaymentSummary getCobroMetodo(final StandardPaymentMethod metodo)
    {
        return getCobroForma(PaymentMethod.findByTipo(pendientes.formasCobro, metodo));
    }

    /**
     * Per-type counterpart of getCobroForma, reading pass 0 and inserting an empty summary for a
     * missing type.
     */
    private PaymentSummary getCobroTipo(final PaymentMethodType tipo)
    {
        PaymentSummary result = cobrosPorTipo.get(tipo);
        if(result == null)
        {
            result = new PaymentSummary(this);
            cobrosPorTipo.put(tipo, result);
        }
        return result;
    }

    /**
     * Prints the close summary followed by optional reports, each followed by a pause and a paper
     * cut, then feeds and cuts once if the printer answers. For the open period most reports are
     * chosen by isBitOneSet, with a few by isBitTwoSet; for a stored close all are chosen by
     * isBitTwoSet.
     */
    private void imprimirCierreTicket()
    {
        if(idCierre.equals("0"))
        {
            generarInformeCierre(false, false);
            AppUtils.pause(500);
            AppUtils.cutPaper(Database.printer);
            SelectedReportIndex.select(0);
            if(isBitOneSet(ConstantTable.closeReportVatSummary))
            {
                imprimirIvas();
                AppUtils.pause(500);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.closeReportCollectionsPayments))
            {
                imprimirCobros();
                AppUtils.pause(500);
                AppUtils.cutPaper(Database.printer);
                imprimirPagos();
                AppUtils.pause(100);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.closeReportArticles))
            {
                AppUtils.imprimirInformeArticulos(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                    ConstantTable.INFORMES_DETALLADOS.isEnabled());
                AppUtils.pause(100);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.closeReportSalesByFamily))
            {
                AppUtils.imprimirInformeFamilias(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                    ConstantTable.INFORMES_DETALLADOS.isEnabled());
                AppUtils.pause(100);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.INFORME_SUBFAMILIAS))
            {
                AppUtils.imprimirInformeSubfamilias(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                    ConstantTable.INFORMES_DETALLADOS.isEnabled());
                AppUtils.pause(100);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.closeReportSalesByZone))
            {
                AppUtils.imprimirInformeZonas(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.pause(100);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.INFORME_TICKETS))
            {
                AppUtils.imprimirInformeTickets(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.pause(100);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.closeReportCancellations))
            {
                AppUtils.imprimirInformeAnulaciones(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.pause(500);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.closeReportSalesByOperator))
            {
                if(printOnScreen)
                {
                    imprimirVentasOperarios(null);
                }
                else
                {
                    AppUtils.imprimirInformeVentasOperarios(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre, null);
                }
                AppUtils.pause(500);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.closeReportOperatorProduction))
            {
                AppUtils.imprimirInformeOperarios(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                    isBitOneSet(ConstantTable.closeReportOperatorProductionDetail));
                AppUtils.pause(500);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.closeReportDiscounts))
            {
                AppUtils.imprimirInformeDescuentos(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.pause(500);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitOneSet(ConstantTable.INFORME_CATEGORIAS))
            {
                AppUtils.imprimirInformeCategorias(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.pause(500);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitTwoSet(ConstantTable.closeReportInvitations))
            {
                AppUtils.imprimirInformeInvitaciones(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.pause(500);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitTwoSet(ConstantTable.INFORME_DESECHOS))
            {
                AppUtils.imprimirInformeDesechos(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.pause(500);
                AppUtils.cutPaper(Database.printer);
            }
            if(isBitTwoSet(ConstantTable.IC_MOVIMIENTOS_CAMBIO))
            {
                AppUtils.imprimirInformeCajon(idCierre, desdeInput.getText().toString());
                AppUtils.pause(500);
                AppUtils.cutPaper(Database.printer);
            }
            // The final feed and cut run only if the printer answers, otherwise an error is
            // reported.
            boolean error = AppUtils.printerUnavailable(true);
            if(error)
                AppUtils.printerError(-1, "Error al conectar a impresora principal");
            if(!error)
            {
                AppUtils.pause(500);
                AppUtils.feedPaper(Database.printer);
                AppUtils.cutPaper(Database.printer);
            }
        }
        else
        {
            // For a stored close, noCiego is true only when pendientes.cierreCiego is set and the
            // NOCRCIEGO1 check returns 0. In that case the summary uses the notification template
            // and none of the extra reports are printed.
            boolean noCiego = pendientes.cierreCiego
                && Database.checkPermission(this, "NOCRCIEGO1", false) == 0;
            generarInformeCierre(noCiego, false);
            AppUtils.pause(500);
            AppUtils.cutPaper(Database.printer);
            if(!noCiego)
            {
                SelectedReportIndex.select(0);
                if(isBitTwoSet(ConstantTable.closeReportVatSummary))
                {
                    imprimirIvas();
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.closeReportCollectionsPayments))
                {
                    imprimirCobros();
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                    imprimirPagos();
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.closeReportArticles))
                {
                    AppUtils.imprimirInformeArticulos(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                        ConstantTable.INFORMES_DETALLADOS.isEnabled());
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.closeReportSalesByFamily))
                {
                    AppUtils.imprimirInformeFamilias(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                        ConstantTable.INFORMES_DETALLADOS.isEnabled());
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.closeReportSalesByZone))
                {
                    AppUtils.imprimirInformeZonas(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.INFORME_SUBFAMILIAS))
                {
                    AppUtils.imprimirInformeSubfamilias(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                        ConstantTable.INFORMES_DETALLADOS.isEnabled());
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.INFORME_TICKETS))
                {
                    AppUtils.imprimirInformeTickets(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.closeReportCancellations))
                {
                    AppUtils.imprimirInformeAnulaciones(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.closeReportSalesByOperator))
                {
                    if(printOnScreen)
                    {
                        imprimirVentasOperarios(null);
                    }
                    else
                    {
                        AppUtils.imprimirInformeVentasOperarios(idCierre, this, desdeInput.getText().toString(),
                            diaCierreText.getText().toString(), puestoId + "-" + puestoNombre, null);
                    }
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.closeReportOperatorProduction))
                {
                    AppUtils.imprimirInformeOperarios(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                        isBitTwoSet(ConstantTable.closeReportOperatorProductionDetail));
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.INFORME_CLIENTES))
                {
                    AppUtils.imprimirInformeClientes(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString());
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.closeReportDiscounts))
                {
                    AppUtils.imprimirInformeDescuentos(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.INFORME_CATEGORIAS))
                {
                    AppUtils.imprimirInformeCategorias(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.closeReportInvitations))
                {
                    AppUtils.imprimirInformeInvitaciones(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.INFORME_DESECHOS))
                {
                    AppUtils.imprimirInformeDesechos(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.closeReportSalesByHour))
                {
                    AppUtils.imprimirInformeHoras(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), "horas", puestoId + "-" + puestoNombre);
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
                if(isBitTwoSet(ConstantTable.IC_MOVIMIENTOS_CAMBIO))
                {
                    AppUtils.imprimirInformeCajon(idCierre, desdeInput.getText().toString());
                    AppUtils.pause(500);
                    AppUtils.cutPaper(Database.printer);
                }
            }
            boolean error = AppUtils.printerUnavailable(true);
            if(error)
                AppUtils.printerError(-1, "Error al conectar a impresora principal");
            if(!error)
            {
                AppUtils.pause(500);
                AppUtils.feedPaper(Database.printer);
                AppUtils.cutPaper(Database.printer);
            }
        }
    }

    /**
     * Prints the reports ticked in the fragment on a background task;
     * imprimirInformesSeleccionados dismisses the dialog when it ends.
     */
    final void imprimirInformes(final ImprimirInformesCierreFragment fragment)
    {
        ProgressDialog progressDialog = DialogUtils2.show(this, "Imprimiendo informes...");
        AsyncTask.execute(() -> imprimirInformesSeleccionados(fragment, progressDialog));
    }

    /**
     * Fills one account row with one cell per shown form, in pendientes.formasCobro order and with
     * the same skip rule as rellenarCabeceraFormas, so cells stay under their headers. After the
     * first cash-with-change or automatic-drawer form it adds entrega and cambio, summed over all
     * such forms. After the first DORREVEX form it adds their summed cambio. Cells for unused
     * forms are blank, not 0.00.
     */
    final void rellenarFormasCuenta(final CashEntry cuenta, final LinearLayout formasCobro)
    {
        formasCobro.removeAllViews();
        boolean cAdded = false;
        boolean cCambioAdded = false;
        for(final PaymentMethod c : pendientes.formasCobro)
        {
            boolean mostrar = formasIncluidas.contains(c);
            if(!c.isActive() && !mostrar) continue;
            double valor = 0.0;
            boolean color = false;
            for(final Map.Entry<PaymentMethod, PaymentSummary> cobro : cuenta.cobros.entrySet())
            {
                if(cobro.getKey().equals(c))
                {
                    valor = cobro.getValue().importe;
                    color = cobro.getValue().numeroCobros > 0;
                    break;
                }
            }
            String texto = "";
            formasCobro.addView(createSmallLabel(color ? importeFormat.format(valor) : ""));
            if(!cAdded
                && (c.getType() == PaymentMethodType.EFECTIVO_CON_CAMBIO
                    || c.getType() == PaymentMethodType.CAJON_AUTOMATICO))
            {
                boolean colorEfectivo = false;
                double importeCambio = 0.0;
                double importeEntregado = 0.0;
                for(final Map.Entry<PaymentMethod, PaymentSummary> cobro : cuenta.cobros.entrySet())
                {
                    if(cobro.getKey().getType() == PaymentMethodType.EFECTIVO_CON_CAMBIO
                        || cobro.getKey().getType() == PaymentMethodType.CAJON_AUTOMATICO)
                    {
                        importeEntregado += cobro.getValue().entrega;
                        importeCambio += cobro.getValue().cambio;
                        colorEfectivo = colorEfectivo || cobro.getValue().numeroCobros > 0;
                    }
                }
                formasCobro.addView(createSmallLabel(colorEfectivo ? importeFormat.format(importeEntregado) : ""));
                formasCobro.addView(createSmallLabel(colorEfectivo ? importeFormat.format(importeCambio) : ""));
                cAdded = true;
            }
            if(!cCambioAdded && c.getType() == PaymentMethodType.DORREVEX)
            {
                boolean colorDorrevex = false;
                double importe = 0.0;
                for(final Map.Entry<PaymentMethod, PaymentSummary> cobro : cuenta.cobros.entrySet())
                {
                    if(cobro.getKey().getType() == PaymentMethodType.DORREVEX)
                    {
                        importe += cobro.getValue().cambio;
                        colorDorrevex = colorDorrevex || cobro.getValue().numeroCobros > 0;
                    }
                }
                if(colorDorrevex) texto = importeFormat.format(importe);
                formasCobro.addView(createSmallLabel(texto));
                cCambioAdded = true;
            }
        }
    }

    /**
     * Groups lines of linked, non-deleted accounts by VAT rate. BASE takes the contained tax out
     * of the amount when IVAINC is 1 and keeps the amount as it is when IVAINC is 0. Example at
     * rate 21 with 121.00: IVAINC 1 gives BASE 100.00, CUOTA 21.00, TOTAL 121.00, while IVAINC 0
     * gives BASE 121.00, CUOTA 25.41, TOTAL 146.41. Returns null after logging and alerting on
     * error.
     */
    private ResultSet queryIvaSummary()
    {
        String sql = "";
        ResultSet ivasRs;
        try
        {
            // The account's station filter applies here for stored closes as well as for the open
            // period.
            String condPuesto = " " + filtroPuesto().replace("ID_PUESTO", "b.ID_PUESTO") + " ";
            sql = "select ROUND(sum(a.IMPORTE)-sum(a.IMPORTE/(100+c.TIPO)*100)*c.TIPO/100*a.IVAINC,2) as BASE,ROUND((sum(a.IMPORTE)-sum(a.IMPORTE/(100+c.TIPO)*100)*c.TIPO/100*a.IVAINC)*c.TIPO/100,2) as CUOTA,ROUND((sum(a.IMPORTE)-sum(a.IMPORTE/(100+c.TIPO)*100)*c.TIPO/100*a.IVAINC)+(sum(a.IMPORTE)-sum(a.IMPORTE/(100+c.TIPO)*100)*c.TIPO/100*a.IVAINC)*c.TIPO/100,2) as TOTAL,c.TIPO AS TIPO from p2011997 a left join ivas c on (c.CODIGO = a.TIVA), p1011997 b WHERE a.N_PARTE=b.N_PARTE AND (b.BORRADO=0 OR b.BORRADO IS NULL) AND b.ENLAZADO='S'"
                + condPuesto + " ";
            if(idCierre.equals("0"))
                sql += " AND b.ID_CIERRE=0";
            else
                sql += " AND b.ID_CIERRE=" + idCierre + " ";
            sql += " group by c.TIPO order by c.TIPO";
            lastQuery = sql;
            ivasRs = Database.query(sql);
        }
        catch(Exception e)
        {
            Database.log("XSWCIERRE_FGb4 " + e.toString() + " " + sql);
            AppUtils.alert("Error", "XSWCIERRE_FGb4 " + e.toString() + " " + sql);
            ivasRs = null;
        }
        return ivasRs;
    }

    /**
     * Background body of imprimirCierre; the dialog is dismissed even if printing throws.
     */
    private void imprimirCierreYLiberar(final ProgressDialog progressDialog)
    {
        try
        {
            imprimirCierreTicket();
        }
        finally
        {
            DialogUtils2.dismiss(progressDialog);
        }
    }

    /**
     * Touches EditTexts, so it must run on the UI thread. Empty inputs become "0" and dots become
     * commas, so "150.5" becomes "150,5" before Database.toSqlNumber reads the text in the insert.
     */
    private void normalizarImportes()
    {
        if(contadoInput.getText().toString().equals(""))
            contadoInput.setText("0");
        if(cambioInput.getText().toString().equals(""))
            cambioInput.setText("0");
        contadoInput.setText(contadoInput.getText().toString().replace(".", ","));
        cambioInput.setText(cambioInput.getText().toString().replace(".", ","));
    }

    /**
     * Prints each report the fragment selected, with a cut after each, then one feed and cut if
     * the printer answers. The operator report uses the fragment's chosen operator and is built
     * here or through AppUtils depending on printOnScreen.
     */
    private void imprimirInformesSeleccionados(final ImprimirInformesCierreFragment fragment,
        final ProgressDialog progressDialog)
    {
        try
        {
            if(fragment.incluirIvas())
            {
                imprimirIvas();
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirArticulos())
            {
                AppUtils.imprimirInformeArticulos(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                    ConstantTable.INFORMES_DETALLADOS.isEnabled());
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirZonas())
            {
                AppUtils.imprimirInformeZonas(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirSubfamilias())
            {
                AppUtils.imprimirInformeSubfamilias(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                    ConstantTable.INFORMES_DETALLADOS.isEnabled());
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirFamilias())
            {
                AppUtils.imprimirInformeFamilias(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre,
                    ConstantTable.INFORMES_DETALLADOS.isEnabled());
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirCobrosPagos())
            {
                imprimirCobros();
                AppUtils.cutPaper(Database.printer);
                imprimirPagos();
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirClientes())
            {
                AppUtils.imprimirInformeClientes(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString());
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirDescuentos())
            {
                AppUtils.imprimirInformeDescuentos(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirCategorias())
            {
                AppUtils.imprimirInformeCategorias(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirInvitaciones())
            {
                AppUtils.imprimirInformeInvitaciones(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirDesechos())
            {
                AppUtils.imprimirInformeDesechos(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirTickets())
            {
                AppUtils.imprimirInformeTickets(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirAnulaciones())
            {
                AppUtils.imprimirInformeAnulaciones(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre);
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirHoras())
            {
                AppUtils.imprimirInformeHoras(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), "horas", puestoId + "-" + puestoNombre);
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirCajon())
            {
                AppUtils.imprimirInformeCajon(idCierre, desdeInput.getText().toString());
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirVentasOperarios())
            {
                if(printOnScreen)
                {
                    imprimirVentasOperarios(fragment.getOperario());
                }
                else
                {
                    AppUtils.imprimirInformeVentasOperarios(idCierre, this, desdeInput.getText().toString(),
                        diaCierreText.getText().toString(), puestoId + "-" + puestoNombre, fragment.getOperario());
                }
                AppUtils.cutPaper(Database.printer);
            }
            if(fragment.incluirOperarios())
            {
                AppUtils.imprimirInformeOperarios(idCierre, this, desdeInput.getText().toString(),
                    diaCierreText.getText().toString(), puestoId + "-" + puestoNombre, fragment.operariosDetalle());
                AppUtils.cutPaper(Database.printer);
            }
            boolean error = AppUtils.printerUnavailable(true);
            if(error)
                AppUtils.printerError(-1, "Error al conectar a impresora principal");
            if(!error)
            {
                AppUtils.feedPaper(Database.printer);
                AppUtils.cutPaper(Database.printer);
            }
        }
        finally
        {
            DialogUtils2.dismiss(progressDialog);
        }
    }

    /**
     * Callback of the notes dialog. Nothing happens unless guardar is true and the text has
     * changed. The text is always kept in memory, and for a stored close it is also written to its
     * row at once; for the open period it reaches the database only through the insert in
     * realizarCierre.
     */
    private void guardarObservaciones(boolean guardar, final String observacionesNuevas)
    {
        if(guardar && !observaciones.equals(observacionesNuevas))
        {
            observaciones = observacionesNuevas;
            if(!idCierre.equals("0"))
                Database.execute("UPDATE cierres SET observaciones = " + SqlUtils.quote(observaciones)
                    + " WHERE id = " + idCierre);
        }
    }

    /**
     * Background body of the mail menu option; the dialog is dismissed even when mailing throws.
     */
    private void enviarCorreoCierre(final ProgressDialog progressDialog)
    {
        try
        {
            imprimirInformesCierre();
        }
        finally
        {
            DialogUtils2.dismiss(progressDialog);
        }
    }

    /**
     * Prepares an explicit intent for the activity named in setClassName and requests a list
     * through RemoteClient. RetiradaCajonCallback receives both this screen and the intent.
     */
    private void lanzarRetiradaCajonaut()
    {
        ProgressHelper.log("Iniciando retirada en cierre de cajon automatico...");
        Intent intent = new Intent();
        intent.setClassName("com.bratatix.cajonaut",
            "com.bratatix.cajonaut.activities.EmptyDrawerByValueActivity");
        new RemoteClient(pendientes.contexto, "CAJONAUT_APP_KEY_PLACEHOLDER")
            .requestList(new RetiradaCajonCallback(this, intent));
    }

    /**
     * Background sequence of a close: realizarCierre, two uploads, an optional export, a final
     * commit and printing. When the close failed and idCierre is still "0", the early return
     * passes through the finally that dismisses the dialog. It then skips both the drawer question
     * and finalizarCierre.
     */
    private void cerrarCajaTarea(final ProgressDialog progressDialog)
    {
        try
        {
            realizarCierre(progressDialog);
            if(idCierre.equals("0")) return;
            // Each upload has its own try, so a failure is reported and the close continues with
            // the next step.
            try
            {
                pendientes.miriRel.uploadSales(ParseUtils2.parseIntOrNull(idCierre));
            }
            catch(Exception e)
            {
                AlertDialogUtils.showErrorThrowable(
                    "Error comunicando con G-Stock. Por favor compruebe su conexion a internet y si persiste contacte con su servicio técnico",
                    e);
            }
            try
            {
                pendientes.talvinix.uploadSales(ParseUtils2.parseIntOrNull(idCierre));
            }
            catch(Exception e)
            {
                AlertDialogUtils.showErrorThrowable(
                    "Error comunicando con Talvinix. Por favor compruebe su conexion a internet y si persiste contacte con su servicio técnico",
                    e);
            }
            // The export needs the feature enabled, a non-empty path and the at-close flag. Only
            // the main machine exports; any other machine gets a warning whose text depends on
            // whether a licence is present.
            if(ConstantTable.NORNEREX_ACTIVO.isEnabled()
                && ConstantTable.NORNEREX_RUTA_EXPORTAR.stringValue().length() > 0
                && ConstantTable.NORNEREX_EXPORTAR_EN_CIERRE.isEnabled())
            {
                if(InvoiceRegrouper.isMainMachine)
                {
                    DialogUtils2.setMessage(progressDialog, "Exportando ficheros NorneRex...");
                    InvoiceRegrouper.exportFiles(this, false, null);
                }
                else if(InvoiceRegrouper.hasLicense())
                {
                    AlertDialogUtils.showWarningNoContext(
                        "Se ha configurado la exportacion de ficheros NorneRex en el cierre, "
                            + "pero esta accion solo puede realizarse en la maquina principal. "
                            + "No se exportaran los ficheros de NorneRex, hagalo desde la maquina principal.");
                }
                else
                {
                    AlertDialogUtils.showWarningNoContext(
                        "Se ha configurado la exportacion de ficheros NorneRex en el cierre, "
                            + "pero no hay licencia valida activa para NorneRex. "
                            + "No se exportaran los ficheros de NorneRex.");
                }
            }
            try
            {
                // Both the COMMIT statement and the JDBC commit are tried with error logging
                // suppressed, and SQL errors are ignored. This matters because commit() throws in
                // auto-commit mode, which realizarCierre may have restored.
                QueryProfiler.suppressErrorLogging(true);
                try
                {
                    Database.execute("COMMIT");
                    Database.getConnection().commit();
                }
                catch(SQLException ignore)
                {}
            }
            finally
            {
                QueryProfiler.suppressErrorLogging(false);
            }
            // Printing is skipped when pendientes.noImprimirCierre is set.
            if(!pendientes.noImprimirCierre)
            {
                DialogUtils2.setMessage(progressDialog, "Imprimiendo cierre e informes...");
                imprimirCierreTicket();
            }
        }
        finally
        {
            DialogUtils2.dismiss(progressDialog);
        }
        // With CIERRECAJAUT enabled and tipoCajon "100", the user is asked whether to go to the
        // drawer emptying step. Declining reaches finalizarCierre through onNoCajonAuto. Any other
        // configuration posts finalizarCierre to the UI thread directly.
        if(ConstantTable.CIERRECAJAUT.isEnabled() && Database.tipoCajon.equals("100"))
        {
            AlertDialogUtils.showConfirmWithTitleNoContext(
                "¿Desea ir a la pantalla de cierre del cajón automático?",
                true,
                () -> lanzarRetiradaCajonaut(),
                this::onNoCajonAuto);
        }
        else
        {
            UiThread.post(() -> finalizarCierre());
        }
    }

    /**
     * Stamps drawer movements still at id_cierre_caja 0 for the configured stations with this
     * close's id, then continues on the UI thread. When no stations are set, puestosIn gives (-1)
     * and nothing matches.
     */
    private void finalizarCierreCajonaut(final ProgressDialog progressDialog)
    {
        try
        {
            Database.execute("UPDATE cajonaut SET id_cierre_caja = " + idCierre
                + " WHERE id_cierre_caja = 0 AND puesto IN " + puestosIn());
        }
        finally
        {
            DialogUtils2.dismiss(progressDialog);
        }
        UiThread.post(() -> continuarCierreCajonaut());
    }

    /**
     * Adds the report selection fragment without a container, using AnotarPagoCobroFragment's
     * class name as its tag. The user's choice comes back through InformesSeleccionadosListener.
     */
    final void mostrarImpresionInformes()
    {
        ImprimirInformesCierreFragment fragment = new ImprimirInformesCierreFragment();
        fragment.setListener(new InformesSeleccionadosListener(this));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragment, AnotarPagoCobroFragment.class.getName());
        ft.commit();
    }

    /**
     * Wide-screen blind mode. It hides the history, extra, print and expand buttons, the status
     * text, the web view and the details panel, makes the title larger and gives the main panel
     * 50-pixel margins. It also sets modoCiego.
     */
    private void activarModoCiego()
    {
        btnCierresAnteriores.setVisibility(View.GONE);
        btnMas.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(50, 50, 50, 50);
        btnImprimirInformes.setVisibility(View.GONE);
        btnImprimir.setVisibility(View.GONE);
        btnExpandir.setVisibility(View.GONE);
        estadoText.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.textTitulo)).setText("CIERRE DE CAJA CIEGO");
        ((TextView)findViewById(R.id.textTitulo))
            .setTextSize(((TextView)findViewById(R.id.textTitulo)).getTextSize() + 10.0F);
        webView.setVisibility(View.GONE);
        detallesPanel.setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.LinearLayout422)).setLayoutParams(lp);
        modoCiego = true;
    }

    /**
     * Narrow-screen variant. It hides two layout blocks, the history and extra buttons, both print
     * buttons, the discrepancy row and the web view, and it swaps the close button for btnOk.
     */
    private void activarModoCiegoSimple()
    {
        ((LinearLayout)findViewById(R.id.LinearLayout10)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.LinearLayout22)).setVisibility(View.GONE);
        btnCierresAnteriores.setVisibility(View.GONE);
        btnMas.setVisibility(View.GONE);
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setMargins(50, 50, 50, 50);
        btnOk.setVisibility(View.VISIBLE);
        btnCierre.setVisibility(View.GONE);
        btnImprimir.setVisibility(View.GONE);
        btnImprimirInformes.setVisibility(View.GONE);
        ((View)descuadreText.getParent()).setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        modoCiego = true;
    }

    /**
     * A HACERZ permission result of 2 blocks editing. Otherwise the dialog opens with a flag that
     * is true only for result 1.
     */
    private void editarObservaciones()
    {
        int hacerZ = Database.checkPermission(this, "HACERZ", true);
        if(hacerZ != 2)
        {
            new ObservacionesCierreDialog(this, hacerZ == 1, observaciones,
                (guardar, texto) -> guardarObservaciones(guardar, texto)).show();
        }
    }

    /**
     * Renders the close summary either as text for the printer (mostrarEnPantalla false) or as
     * HTML into CIERRE_HTML_FILE. When printing a stored close, ciego selects the notification
     * template. Values come from fields and text views filled by cargarDatos. Each error is logged
     * and shown through ErrorCierreRunnable, tagged with sCampo, the last step reached.
     */
    private void generarInformeCierre(boolean ciego, boolean mostrarEnPantalla)
    {
        String sCampo = "";
        try
        {
            if(idCierre.equals("0")) filtroPuesto();
            boolean error = false;
            if(!mostrarEnPantalla)
            {
                // The printer is checked only when printing; if it cannot be reached, an error is
                // reported and the whole report is skipped.
                error = AppUtils.printerUnavailable(true);
                if(error)
                    AppUtils.printerError(-1, "Error al conectar a impresora principal");
            }
            if(error) return;
            try
            {
                if(!mostrarEnPantalla) AppUtils.startPrint(true);
                try
                {
                    // Printing the open period uses cierre01_solotexto.xml with "PRE-CIERRE (X)".
                    // A stored close uses the same file with "CIERRE (Z)", or the notification
                    // file and header when ciego. Screen output always uses cierre_pant01.xml,
                    // with the Z header for a stored close.
                    sCampo = "1";
                    String fichero = "cierre01_solotexto.xml";
                    String cabecera = "PRE-CIERRE (X)";
                    if(!mostrarEnPantalla)
                    {
                        if(!idCierre.equals("0"))
                        {
                            if(ciego)
                            {
                                fichero = "cierre_notif01_solotexto.xml";
                                cabecera = "NOFIF. CIERRE (Z)";
                            }
                            else
                            {
                                cabecera = "CIERRE (Z)";
                            }
                        }
                    }
                    else
                    {
                        if(!idCierre.equals("0"))
                            cabecera = "CIERRE (Z)";
                        fichero = "cierre_pant01.xml";
                    }
                    String plantilla = AppUtils.readTemplate(fichero, 0);
                    sCampo = "4";
                    // Common values go in first, then the cierre_ keys the templates read, several
                    // of them parsed back from on-screen text.
                    Map m = AppUtils.addCommonValues(new HashMap<>());
                    sCampo = "5";
                    m.put("cierre_haycajonautomatico", AppUtils.nullToEmpty(Database.tipoCajon));
                    m.put("cierre_OBSERVACIONES", observaciones);
                    m.put("cierre_OPERARIO", operarioNombre);
                    m.put("cierre_DIA", desdeInput.getText().toString());
                    m.put("cierre_FECHA", diaCierreText.getText().toString());
                    m.put("cierre_NUMERO", numeroCierre);
                    m.put("cierre_TEXTO_IMPRESION1", cabecera);
                    m.put("cierre_PUESTO", puestoId + "-" + puestoNombre);
                    m.put("cierre_TICKETMENOR", ticketMenor);
                    m.put("cierre_TICKETMAYOR", ticketMayor);
                    m.put("cierre_FECHATICKETMENOR", fechaTicketMenor);
                    m.put("cierre_FECHATICKETMAYOR", fechaTicketMayor);
                    m.put("cierre_ANULMENOR", anuladoMenor);
                    m.put("cierre_ANULMAYOR", anuladoMayor);
                    m.put("cierre_IMP_TOTALVENTAS", totalVentas);
                    sCampo = "7";
                    m.put("cierre_NUM_TOTALVENTAS", totalVentasCantidad);
                    // The DORREVEX type's cambio fills both the tip keys and the bote keys, and
                    // numBotesDorrevex fills both counts.
                    m.put("cierre_PROPINADATAFONO", getCobroTipo(PaymentMethodType.DORREVEX).cambio);
                    m.put("cierre_NUM_PROPINADATAFONO", numBotesDorrevex);
                    m.put("cierre_IMP_EFECTIVO", getCobroMetodo(StandardPaymentMethod.EFECTIVO).importe);
                    m.put("cierre_NUM_EFECTIVO", getCobroMetodo(StandardPaymentMethod.EFECTIVO).numeroCobros);
                    sCampo = "8";
                    m.put("cierre_IMP_DORREVEX", getCobroTipo(PaymentMethodType.DORREVEX).importe);
                    m.put("cierre_NUM_DORREVEX", getCobroTipo(PaymentMethodType.DORREVEX).numeroCobros);
                    m.put("cierre_IMP_PENDIENTE", getCobroTipo(PaymentMethodType.PENDIENTE_COBRO).importe);
                    m.put("cierre_NUM_PENDIENTE", getCobroTipo(PaymentMethodType.PENDIENTE_COBRO).numeroCobros);
                    sCampo = "9";
                    m.put("cierre_IMP_INVITACION", getCobroTipo(PaymentMethodType.INVITACION).importe);
                    m.put("cierre_NUM_INVITACION", getCobroTipo(PaymentMethodType.INVITACION).numeroCobros);
                    m.put("cierre_IMP_CAJONAUT", getCobroTipo(PaymentMethodType.CAJON_AUTOMATICO).importe);
                    m.put("cierre_NUM_CAJONAUT", getCobroTipo(PaymentMethodType.CAJON_AUTOMATICO).numeroCobros);
                    sCampo = "10";
                    m.put("cierre_IMP_CHEQREST", getCobroMetodo(StandardPaymentMethod.CHEQUE_RESTAURANTE).importe);
                    m.put("cierre_NUM_CHEQREST", getCobroMetodo(StandardPaymentMethod.CHEQUE_RESTAURANTE).numeroCobros);
                    m.put("cierre_IMP_OTROS", getCobroMetodo(StandardPaymentMethod.OTROS).importe);
                    m.put("cierre_NUM_OTROS", getCobroMetodo(StandardPaymentMethod.OTROS).numeroCobros);
                    m.put("cierre_IMP_OTROS2", 0);
                    m.put("cierre_NUM_OTROS2", 0);
                    sCampo = "11";
                    m.put("cierre_IMP_BOTEDATAFONO", getCobroTipo(PaymentMethodType.DORREVEX).cambio);
                    m.put("cierre_NUM_BOTEDAFATONO", numBotesDorrevex);
                    m.put("cierre_IMP_INVITACIONES", invitacionesImporte);
                    m.put("cierre_NUM_INVITACIONES", invitacionesCantidad);
                    m.put("cierre_IMP_DESECHOS", desechosImporte);
                    m.put("cierre_NUM_DESECHOS", desechosCantidad);
                    sCampo = "12";
                    m.put("cierre_IMP_DESCUENTOS", descuentosImporte);
                    m.put("cierre_NUM_DESCUENTOS", descuentosCantidad);
                    sCampo = "13";
                    m.put("cierre_IMP_LINEASBORRADAS", lineasBorradasImporte);
                    m.put("cierre_NUM_LINEASBORRADAS", lineasBorradasCantidad);
                    sCampo = "16";
                    m.put("cierre_IMP_LINEASBORRADAS_SIN_GUARDAR", lineasSinGuardarImporte);
                    m.put("cierre_NUM_LINEASBORRADAS_SIN_GUARDAR", lineasSinGuardarCantidad);
                    sCampo = "16a";
                    m.put("cierre_IMP_LINEASBORRADAS_GUARDADAS", lineasGuardadasImporte);
                    m.put("cierre_NUM_LINEASBORRADAS_GUARDADAS", lineasGuardadasCantidad);
                    sCampo = "16b";
                    m.put("cierre_IMP_CUENTASBORRADAS", cuentasBorradasImporte);
                    m.put("cierre_NUM_CUENTASBORRADAS", cuentasBorradasCantidad);
                    m.put("cierre_IMP_CUENTASBORRADAS_GUARDADAS", cuentasGuardadasImporte);
                    m.put("cierre_NUM_CUENTASBORRADAS_GUARDADAS", cuentasGuardadasCantidad);
                    m.put("cierre_IMP_CUENTASBORRADAS_SIN_GUARDAR", cuentasSinGuardarImporte);
                    m.put("cierre_NUM_CUENTASBORRADAS_SIN_GUARDAR", cuentasSinGuardarCantidad);
                    // Views show amounts with a comma separator, so blanks become "0" and commas
                    // become dots before parseDouble. Any text that is still not numeric throws,
                    // which ends the report in the catch with the current sCampo.
                    m.put("cierre_NUM_COMENSALES",
                        Double.parseDouble(AppUtils.emptyToZero(numComensalesText.getText().toString()).replace(",", ".")));
                    m.put("cierre_IMP_CUENTAS_ABIERTAS",
                        Double.parseDouble(AppUtils.emptyToZero(cuentasAbiertasText.getText().toString()).replace(",", ".")));
                    m.put("cierre_NUM_CUENTAS_ABIERTAS",
                        Double.parseDouble(AppUtils.emptyToZero(numCuentasAbiertasText.getText().toString()).replace(",", ".")));
                    m.put("cierre_IMP_COBROS_CAJA",
                        Double.parseDouble(AppUtils.emptyToZero(cobrosText.getText().toString()).replace(",", ".")));
                    m.put("cierre_IMP_PAGOS_CAJA",
                        Double.parseDouble(AppUtils.emptyToZero(pagosText.getText().toString()).replace(",", ".")));
                    sCampo = "17";
                    // Example: sales of 1200.00, type-0 ledger collections of 50.00 and bote
                    // entries of 10.00 give 1260.00.
                    double totalCobros = totalVentas + cobrosEfectivo + botesDorrevex;
                    sCampo = "18";
                    m.put("cierre_IMP_TOTAL_COBROS", totalCobros);
                    m.put("cierre_IMP_OTROS_COBROS_DATAF",
                        Double.parseDouble(AppUtils.emptyToZero(cobrosCobDorrevexText.getText().toString()).replace(",", ".")));
                    // The starting change is read from its input, while the end change and the
                    // automatic-drawer keys are always 0.0 in this map.
                    m.put("cierre_IMP_CAMBIO_ANIADIDOCAJON_AUT", 0.0);
                    m.put("cierre_IMP_CAMBIO_INICIO",
                        Double.parseDouble(AppUtils.emptyToZero(cambioInput.getText().toString()).replace(",", ".")));
                    m.put("cierre_IMP_CAMBIO_FIN", 0.0);
                    m.put("cierre_IMP_CALCULADO_CAJON",
                        Double.parseDouble(AppUtils.emptyToZero(efectivoCajonText.getText().toString()).replace(",", ".")));
                    m.put("cierre_IMP_REAL_CAJON",
                        Double.parseDouble(AppUtils.emptyToZero(contadoInput.getText().toString()).replace(",", ".")));
                    m.put("cierre_IMP_DESCUADRE",
                        Double.parseDouble(AppUtils.emptyToZero(descuadreText.getText().toString()).replace(",", ".")));
                    sCampo = "19";
                    m.put("descuadre_cajon_auto",
                        Double.parseDouble(AppUtils.emptyToZero(descuadreText.getText().toString()).replace(",", ".")));
                    m.put("calculado_cajon_auto",
                        Double.parseDouble(AppUtils.emptyToZero(efectivoCajonText.getText().toString()).replace(",", ".")));
                    m.put("cierre_cajonautomatico_total", 0.0);
                    m.put("cierre_cajonautomatico_recaudacion", 0.0);
                    m.put("cierre_cajonautomatico_cambio", 0.0);
                    m.put("cierre_cajonautomatico_aniadido", 0.0);
                    m.put("cierre_cajonautomatico_retiradas", 0.0);
                    m.put("cambio_inicio_cierre", 0.0);
                    m.put("total_inicio_cierre", 0.0);
                    m.put("cierre_cajonautomatico_pagos", 0.0);
                    // Each pass builds one list with an entry per shown form, in
                    // pendientes.formasCobro order. A form with no summary in that pass gets a
                    // zero one carrying its name and type, so all three lists have the same length
                    // and order.
                    for(int pasada = 0; pasada <= 2; pasada++)
                    {
                        // pasada 0: Todos
                        // pasada 1: Todos que no consumen bote dorrevex
                        // pasada 2: Todos que consumen bote dorrevex
                        List lista = new ArrayList<>();
                        for(final PaymentMethod c : pendientes.formasCobro)
                        {
                            // formas que aparecen en el informe
                            if(!c.isActive() && !formasIncluidas.contains(c)) continue;
                            PaymentSummary item = null;
                            if(pasada == 0)
                                item = cobrosPorForma.get(c);
                            if(pasada == 1)
                                item = cobrosPorFormaNCB.get(c);
                            if(pasada == 2)
                                item = cobrosPorFormaCB.get(c);
                            if(item == null)
                            {
                                item = new PaymentSummary(this);
                                item.formaNombre = c.getName();
                                item.formaTipo = c.getType().value;
                            }
                            Map<String, Object> mapFils = item.toMap();
                            mapFils.put("formaCobro", c.toMap());
                            lista.add(mapFils);
                        }
                        if(pasada == 0)
                            m.put("cierre_FORMAS_COBRO", lista);
                        if(pasada == 1)
                            m.put("cierre_FORMAS_COBRO_NCB", lista);
                        if(pasada == 2)
                            m.put("cierre_FORMAS_COBRO_CB", lista);
                    }
                    sCampo = "10";
                    m.put("cierre_DENOMS_MONEDAS1", formatMonedas(monedasCambio));
                    m.put("cierre_DENOMS_BILLETES1", formatBilletes(monedasCambio));
                    m.put("cierre_DENOMS_MONEDAS2", formatMonedas(monedasContado));
                    m.put("cierre_DENOMS_BILLETES2", formatBilletes(monedasContado));
                    sCampo = "11";
                    // Text path: the template XML is parsed, scaled to AppUtils.escala, rendered
                    // as text and sent with a trailing newline to Database.printer. If output was
                    // going to a file, file mode is then switched off.
                    if(!mostrarEnPantalla)
                    {
                        IdentifierScopeImpl scope = new IdentifierScopeImpl(HashWrapperFactory.create(m));
                        RenderContext renderer = new RenderContext();
                        TextOutput output = new TextOutput();
                        Document doc;
                        try
                        {
                            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(plantilla.getBytes("utf-8"))));
                        }
                        catch(final Throwable e)
                        {
                            throw new RuntimeException(e);
                        }
                        Template template = Template.deserialize(doc.getDocumentElement());
                        TemplateUtils.rescaleTemplate(template, AppUtils.escala);
                        template.renderAsText(output, scope, renderer);
                        AppUtils.append(AppUtils.buffer, "\n");
                        AppUtils.printBuffer(Database.printer);
                        if(Database.printToFile) pendientes.setPrintToFile(false);
                        return;
                    }
                    // HTML path: re-reads the template and writes its HTML rendering into
                    // CIERRE_HTML_FILE. A failure is logged without reaching the callers.
                    File file = CIERRE_HTML_FILE;
                    try
                    {
                        file.getParentFile().mkdirs();
                        try(BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file)))
                        {
                            IdentifierScopeImpl scope = new IdentifierScopeImpl(HashWrapperFactory.create(m));
                            RenderContext renderer = new RenderContext();
                            HtmlRenderer output = new HtmlRenderer(bos);
                            Template.fromXmlContents(AppUtils.readTemplate(fichero, 0)).renderAsHtml(output, scope, renderer);
                        }
                    }
                    catch(Exception e)
                    {
                        ErrorLog.error("Error generando html cierre de caja a pantalla", e);
                        Database.log("aHtml");
                    }
                }
                catch(Exception e)
                {
                    // Three catch levels report failures while rendering, while starting the print
                    // and in the outer setup, each with its own tag.
                    String show = "KLJ_cierre " + sCampo + " " + e.toString();
                    AppUtils.logException("KLJ_cierre_" + sCampo, e);
                    runOnUiThread(new ErrorCierreRunnable(this, show));
                }
            }
            catch(Exception e)
            {
                String show = "KLJ_cierre2 " + e.toString();
                AppUtils.logException("KLJ_cierre2", e);
                runOnUiThread(new ErrorCierreRunnable(this, show));
            }
        }
        catch(Exception e)
        {
            String show = "KLJ_cierre3 " + e.toString();
            AppUtils.logException("KLJ_cierre3", e);
            runOnUiThread(new ErrorCierreRunnable(this, show));
        }
    }

    /**
     * Prints TC ledger entries of the configured stations tied to idCierre (0 for the open
     * period), ordered by form number and date, through cobros01_solotexto.xml. Rows reach the
     * template as a list of maps under sqlinformes. Always returns true. A missing template only
     * shows a toast, and any other error goes to ErrorCierreRunnable.
     */
    private boolean imprimirCobros()
    {
        new DecimalFormat("0.00");
        String cad1 = "SELECT b4.FECHA, b4.CONCEPTO, b4.IMPORTE, b4.CLAVE, b4.CUENTA, fc.NUMERO num_F_COBRO, fc.NOMBRE nom_F_COBRO, cl.NOMBRE nom_TERCERO, cl.NOMBRE NOMBRE_CLIENTE FROM b4011997 b4 left join fcobros fc on fc.id=b4.id_fcobro left join cl011997 cl on cl.id=b4.tercero where ID_PUESTO IN ("
            + pendientes.puestos + ") and b4.CLAVE='TC' and b4.id_cierre=" + idCierre + " order by num_F_COBRO, b4.FECHA ";
        boolean error = AppUtils.printerUnavailable(true);
        if(error)
            AppUtils.printerError(-1, "Error al conectar a impresora principal");
        if(!error)
        {
            // The printer reset, font and alignment commands are sent before the query runs.
            AppUtils.sendCommand(AppUtils.resetCommand);
            AppUtils.sendCommand(AppUtils.fontCommand);
            AppUtils.sendCommand(AppUtils.alignCommand);
            ResultSet lt = Database.query(cad1);
            String sCampo = null;
            try
            {
                sCampo = "1";
                String cabecera = "PRE-CIERRE (X)";
                if(!idCierre.equals("0"))
                    cabecera = "CIERRE (Z)";
                String fichero = AppUtils.readTemplate("cobros01_solotexto.xml", 0);
                sCampo = "2";
                // readTemplate signals a missing file with text that starts with "ERROR:".
                if(fichero.startsWith("ERROR:"))
                {
                    ToastUtils.showToast("NO EXISTE EL FICHERO " + "cobros01_solotexto.xml");
                }
                else
                {
                    sCampo = "3";
                    List lista = new ArrayList<>();
                    BasicRowProcessor rowProcessor = new BasicRowProcessor();
                    Map<String, Object> data = new HashMap<>();
                    while(lt.next())
                    {
                        lista.add(rowProcessor.toMap(lt));
                    }
                    sCampo = "4";
                    data.put("sqlinformes", lista);
                    Map m = AppUtils.addCommonValues(data);
                    m.put("cierre_DIA", desdeInput.getText().toString());
                    m.put("cierre_FECHA", diaCierreText.getText().toString());
                    m.put("cierre_TEXTO_IMPRESION1", cabecera);
                    m.put("cierre_PUESTO", puestoId + "-" + puestoNombre);
                    m.put("cierre_DIA", desdeInput.getText().toString());
                    m.put("cierre_FECHA", diaCierreText.getText().toString());
                    m.put("cierre_TEXTO_IMPRESION1", cabecera);
                    sCampo = "5";
                    IdentifierScopeImpl scope = new IdentifierScopeImpl(HashWrapperFactory.create(m));
                    RenderContext renderer = new RenderContext();
                    TextOutput output = new TextOutput();
                    Document doc;
                    try
                    {
                        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new ByteArrayInputStream(fichero.getBytes("utf-8"))));
                    }
                    catch(final Throwable e)
                    {
                        throw new RuntimeException(e);
                    }
                    Template template = Template.deserialize(doc.getDocumentElement());
                    TemplateUtils.rescaleTemplate(template, AppUtils.escala);
                    template.renderAsText(output, scope, renderer);
                    AppUtils.append(AppUtils.buffer, "\n");
                    AppUtils.printBuffer(Database.printer);
                }
            }
            catch(Exception e)
            {
                String r = "KLJ_cobros " + sCampo + " " + e.toString();
                runOnUiThread(new ErrorCierreRunnable(this, r));
            }
        }
        return true;
    }

    /**
     * Calls GET_LOCK on a name built from the current database, with a one-second timeout, until
     * it returns 1. Each 0 (a timeout) retries after half a second with no upper limit, and the
     * waiting message is shown once. The lock belongs to this connection's session.
     */
    private void esperarBloqueoCierre(Connection conn, ProgressDialog progressDialog) throws SQLException
    {
        boolean mostrado = false;
        for(;;)
        {
            ResultSet rs = conn.createStatement()
                .executeQuery("SELECT GET_LOCK(CONCAT(DATABASE(), '.cierre'), 1)");
            try
            {
                // GET_LOCK returns one row. Closing the statement in the finally also closes this
                // result set.
                rs.first();
                if(rs.getInt(1) == 1) return;
            }
            finally
            {
                rs.getStatement().close();
            }
            if(!mostrado)
            {
                DialogUtils2.setMessage(progressDialog, "Esperando a que otro equipo termine el cierre de caja...");
                mostrado = true;
            }
            ThreadDump.sleep(500L);
        }
    }

    /**
     * Same flow as imprimirCobros, using the rows of queryIvaSummary and
     * desglose_iva_cierre01_solotexto.xml.
     */
    private boolean imprimirIvas()
    {
        boolean error = AppUtils.printerUnavailable(true);
        if(error)
            AppUtils.printerError(-1, "Error al conectar a impresora principal");
        if(!error)
        {
            AppUtils.sendCommand(AppUtils.resetCommand);
            AppUtils.sendCommand(AppUtils.fontCommand);
            AppUtils.sendCommand(AppUtils.alignCommand);
            ResultSet lt = queryIvaSummary();
            String sCampo = null;
            try
            {
                sCampo = "1";
                String cabecera = "PRE-CIERRE (X)";
                if(!idCierre.equals("0"))
                    cabecera = "CIERRE (Z)";
                String fichero = AppUtils.readTemplate("desglose_iva_cierre01_solotexto.xml", 0);
                if(fichero.startsWith("ERROR:"))
                {
                    ToastUtils.showToast("NO EXISTE EL FICHERO " + "desglose_iva_cierre01_solotexto.xml");
                }
                else
                {
                    List lista = new ArrayList<>();
                    BasicRowProcessor rowProcessor = new BasicRowProcessor();
                    Map<String, Object> data = new HashMap<>();
                    while(lt.next())
                    {
                        lista.add(rowProcessor.toMap(lt));
                    }
                    lt.close();
                    data.put("sqlinformes", lista);
                    Map m = AppUtils.addCommonValues(data);
                    m.put("cierre_DIA", desdeInput.getText().toString());
                    m.put("cierre_FECHA", diaCierreText.getText().toString());
                    m.put("cierre_TEXTO_IMPRESION1", cabecera);
                    m.put("cierre_PUESTO", puestoId + "-" + puestoNombre);
                    m.put("cierre_DIA", desdeInput.getText().toString());
                    m.put("cierre_FECHA", diaCierreText.getText().toString());
                    m.put("cierre_TEXTO_IMPRESION1", cabecera);
                    IdentifierScopeImpl scope = new IdentifierScopeImpl(HashWrapperFactory.create(m));
                    RenderContext renderer = new RenderContext();
                    TextOutput output = new TextOutput();
                    Document doc;
                    try
                    {
                        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new ByteArrayInputStream(fichero.getBytes("utf-8"))));
                    }
                    catch(final Throwable e)
                    {
                        throw new RuntimeException(e);
                    }
                    Template template = Template.deserialize(doc.getDocumentElement());
                    TemplateUtils.rescaleTemplate(template, AppUtils.escala);
                    template.renderAsText(output, scope, renderer);
                    AppUtils.append(AppUtils.buffer, "\n");
                    AppUtils.printBuffer(Database.printer);
                }
            }
            catch(Exception e)
            {
                String r = "KLJ_ivas " + sCampo + " " + e.toString();
                runOnUiThread(new ErrorCierreRunnable(this, r));
            }
        }
        return true;
    }

    /**
     * Fills ivasRows with base, rate and tax per VAT rate for the VAT list. A null result from
     * queryIvaSummary leaves the table empty and numIvas at 0.
     */
    private void cargarIvas()
    {
        ivasRows = AppUtils.clearTable(ivasRows);
        int cont = 0;
        numIvas = 0;
        try
        {
            ResultSet lt = queryIvaSummary();
            numIvas = 0;
            // isBeforeFirst is false for an empty result, so an empty query skips the loop.
            if(lt != null && lt.isBeforeFirst())
            {
                while(lt.next())
                {
                    numIvas++;
                    ivasRows[cont][1] = importeFormat.format(lt.getDouble("BASE"));
                    ivasRows[cont][2] = lt.getString("TIPO");
                    ivasRows[cont][3] = importeFormat.format(lt.getDouble("CUOTA"));
                    cont++;
                }
            }
            if(lt != null) lt.close();
        }
        catch(Exception e)
        {
            Database.log("XSWCIERRE_FGb4 " + e.toString());
            AppUtils.alert("Error", "XSWCIERRE_FGb4 " + e.toString());
        }
    }

    /**
     * Same flow for TP entries through pagos01_solotexto.xml. Spaces are removed from the stations
     * list before it goes into the IN clause.
     */
    private boolean imprimirPagos()
    {
        new DecimalFormat("0.00");
        String idPuesto = pendientes.puestos;
        String sCampo = "";
        String cad1 = "SELECT b4.FECHA, b4.CONCEPTO, b4.IMPORTE, b4.CLAVE, fc.NUMERO num_F_COBRO, fc.NOMBRE nom_F_COBRO, cl.NOMBRE nom_TERCERO, cl.NOMBRE NOMBRE_PROVEEDOR FROM b4011997 b4 left join fcobros fc on fc.id=b4.id_fcobro left join cl011997 cl on cl.id=b4.tercero where ID_PUESTO IN ("
            + idPuesto.replace(" ", "") + ") AND b4.CLAVE='TP' and b4.id_cierre=" + idCierre + " order by num_F_COBRO, b4.FECHA ";
        boolean error = AppUtils.printerUnavailable(true);
        if(error)
            AppUtils.printerError(-1, "Error al conectar a impresora principal");
        if(!error)
        {
            AppUtils.sendCommand(AppUtils.resetCommand);
            AppUtils.sendCommand(AppUtils.fontCommand);
            AppUtils.sendCommand(AppUtils.alignCommand);
            ResultSet lt = Database.query(cad1);
            try
            {
                sCampo = "1";
                String cabecera = "PRE-CIERRE (X)";
                if(!idCierre.equals("0"))
                    cabecera = "CIERRE (Z)";
                String fichero = AppUtils.readTemplate("pagos01_solotexto.xml", 0);
                if(fichero.startsWith("ERROR:"))
                {
                    ToastUtils.showToast("NO EXISTE EL FICHERO " + "pagos01_solotexto.xml");
                }
                else
                {
                    sCampo = "2";
                    List lista = new ArrayList<>();
                    BasicRowProcessor rowProcessor = new BasicRowProcessor();
                    Map<String, Object> data = new HashMap<>();
                    sCampo = "3";
                    while(lt.next())
                    {
                        lista.add(rowProcessor.toMap(lt));
                    }
                    sCampo = "4";
                    data.put("sqlinformes", lista);
                    sCampo = "5";
                    Map m = AppUtils.addCommonValues(data);
                    m.put("cierre_DIA", desdeInput.getText().toString());
                    m.put("cierre_FECHA", diaCierreText.getText().toString());
                    m.put("cierre_TEXTO_IMPRESION1", cabecera);
                    m.put("cierre_PUESTO", puestoId + "-" + puestoNombre);
                    m.put("cierre_DIA", desdeInput.getText().toString());
                    m.put("cierre_FECHA", diaCierreText.getText().toString());
                    m.put("cierre_TEXTO_IMPRESION1", cabecera);
                    IdentifierScopeImpl scope = new IdentifierScopeImpl(HashWrapperFactory.create(m));
                    RenderContext renderer = new RenderContext();
                    TextOutput output = new TextOutput();
                    Document doc;
                    try
                    {
                        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new ByteArrayInputStream(fichero.getBytes("utf-8"))));
                    }
                    catch(final Throwable e)
                    {
                        throw new RuntimeException(e);
                    }
                    Template template = Template.deserialize(doc.getDocumentElement());
                    TemplateUtils.rescaleTemplate(template, AppUtils.escala);
                    template.renderAsText(output, scope, renderer);
                    AppUtils.append(AppUtils.buffer, "\n");
                    AppUtils.printBuffer(Database.printer);
                }
            }
            catch(Exception e)
            {
                String r = "KLJ_pagos " + sCampo + " " + e.toString();
                runOnUiThread(new ErrorCierreRunnable(this, r));
            }
        }
        return true;
    }

    /**
     * Main loader. It resets the totals and, when idCierre is not "0", restores the stored close's
     * row. It loads accounts through obtener_pre_cierre, then sets ticket ranges and the default
     * day. It calls cargarCobros and sums open accounts, discounts, invitations, waste, ledger
     * entries, deleted lines and deleted accounts. It touches views. Any exception shows an alert
     * with sCampo and stops the rest, leaving partial values.
     */
    final void cargarDatosCierre()
    {
        String sCampo = "3";
        numCuentas = 0;
        kilometros = 0.0;
        totalVentas = 0.0;
        invitacionesCantidad = 0;
        invitacionesImporte = 0.0;
        desechosCantidad = 0;
        desechosImporte = 0.0;
        descuentosCantidad = 0;
        descuentosImporte = 0.0;
        pagos570 = 0.0;
        cobrosEfectivo = 0.0;
        cuentasAbiertasImporte = 0.0;
        cuentasAbiertasCantidad = 0;
        totalVentasCantidad = 0;
        botesDorrevex = 0.0;
        cuentas.clear();
        cobrosCuenta.clear();
        // Hides the per-account collections panel until an account is picked again.
        findViewById(R.id.LY_COBROS_CUENTA_CIERRE).setVisibility(View.GONE);
        try
        {
            int idCliente;
            String filtroCierre;
            String contado;
            if(idCierre.equals("0"))
            {
                // Open period: station and user come from pendientes, and accounts with an unset
                // close id are selected.
                puestoId = pendientes.idPuesto;
                idCliente = Integer.parseInt(pendientes.idOperario);
                filtroCierre = "(ID_CIERRE=0 OR ID_CIERRE IS NULL) ";
                estadoText.setText(getString(R.string.NO_CERRADA));
                sCampo = "4";
                contado = "";
            }
            else
            {
                // A stored close restores its inputs, denomination counts, open accounts and notes
                // from its row. A missing row leaves idCliente at -1 and the counted cash empty.
                ResultSet lt = Database.query("select * from cierres where ID=" + idCierre);
                sCampo = "5";
                if(!lt.next())
                {
                    contado = "";
                    idCliente = -1;
                }
                else
                {
                    idCliente = lt.getInt("CAMARERO");
                    sCampo = "6";
                    puestoId = lt.getString("PUESTO");
                    numeroCierre = lt.getString("NUMERO");
                    fechaCierre = lt.getString("FECHA");
                    fechaIntCierre = lt.getString("FECHA_INT");
                    monedasCambio = AppUtils.parseDenominaciones(lt.getString("MONEDASYBILLETES_CAMBIO1"));
                    cambioInput.setText(lt.getString("CAMBIO"));
                    contado = lt.getString("CONTADO");
                    monedasContado = AppUtils.parseDenominaciones(lt.getString("MONEDASYBILLETES_CONTADO"));
                    contadoInput.setText(lt.getString("CONTADO"));
                    cuentasAbiertasImporte = lt.getDouble("PTECERRAR");
                    cuentasAbiertasCantidad = lt.getInt("NPTECERRAR");
                    observaciones = ObjectUtils2.defaultIfNull(lt.getString("OBSERVACIONES"), "");
                    new Date();
                    // FECHA is put into slash form and parsed by its leading date, then shown in
                    // pendientes.formatoFecha.
                    Date d = fechaSlashFormat.parse(fechaCierre.replace("-", "/"));
                    desdeInput.setText(pendientes.formatoFecha.format(d));
                    Date d1 = fechaTimestampFormat.parse(fechaIntCierre);
                    diaCierreText.setText(pendientes.formatoFechaHora.format(d1));
                }
                lt.close();
                filtroCierre = "(ID_CIERRE=" + idCierre + ")";
                estadoText.setText(getString(R.string.CERRADA));
                sCampo = "7";
            }
            // Fills nombreCamarero from the cl011997 row of the user read above.
            cargarNombreCliente(idCliente);
            if(idCierre.equals("0"))
                filtroCierre = filtroCierre + " " + filtroPuesto();
            String columnasCobros = "SELECT n_parte AS n_parte_cp1";
            for(final PaymentMethod c : pendientes.formasCobro)
            {
                String numBote;
                String importeBote;
                if(c.getType() == PaymentMethodType.DORREVEX)
                {
                    numBote = "IF(CAMBIO <> 0, 1, 0)";
                    importeBote = "CAMBIO";
                }
                else
                {
                    numBote = "0";
                    importeBote = "0";
                }
                columnasCobros += ", COUNT(IF(IDCOBRO = '" + c.getCodigo() + "', 1, null)) AS fc_" + c.getCodigo() + "_num\n";
                columnasCobros += ", SUM(IF(IDCOBRO = '" + c.getCodigo() + "', IMPORTE, 0)) AS fc_" + c.getCodigo() + "_importe\n";
                columnasCobros += ", SUM(IF(IDCOBRO = '" + c.getCodigo() + "', ENTREGA, 0)) AS fc_" + c.getCodigo() + "_entrega\n";
                columnasCobros += ", SUM(IF(IDCOBRO = '" + c.getCodigo() + "', CAMBIO, 0)) AS fc_" + c.getCodigo() + "_cambio\n";
                columnasCobros += ", SUM(IF(IDCOBRO = '" + c.getCodigo() + "', " + importeBote + ", 0)) AS fc_"
                    + c.getCodigo() + "_boteDorrevex\n";
                columnasCobros += ", SUM(IF(IDCOBRO = '" + c.getCodigo() + "', " + numBote + ", 0)) AS fc_" + c.getCodigo()
                    + "_numBoteDorrevex\n";
            }
            String consultaCobros = columnasCobros
                + " FROM cobros_p1 WHERE n_parte IN (SELECT n_parte FROM p1011997 WHERE (" + filtroCierre
                + ")) GROUP BY n_parte_cp1 ORDER BY n_parte_cp1 ";
            // The procedure receives the DORREVEX type value, the close id as a number, a flag
            // that is 1 when a station list is set, that list itself and the sort order. A
            // non-numeric idCierre throws here and ends the load.
            ResultSet lt = Database.query(String.format("CALL obtener_pre_cierre(%d,%d,%d, '%s', '%s')",
                PaymentMethodType.DORREVEX.value, Integer.valueOf(idCierre),
                !AppUtils.nullToEmpty(pendientes.puestos).equals("") ? 1 : 0, pendientes.puestos, ordenCuentas));
            sCampo = "8";
            numCuentas = 0;
            sCampo = "8a1";
            // On the first open-period load the day depends on horaCambioDia: at or after that
            // hour it is today, before it the day before. Example: with 6, a load at 03:00 on the
            // 10th shows the 9th, while one at 07:00 shows the 10th.
            if(idCierre.equals("0") && firstLoad)
            {
                Date date = new Date();
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                if(instance.get(Calendar.HOUR_OF_DAY) >= Integer.parseInt(pendientes.horaCambioDia))
                {
                    desdeInput.setText(String.format("%02d", instance.get(Calendar.DAY_OF_MONTH)) + "/"
                        + String.format("%02d", instance.get(Calendar.MONTH) + 1) + "/" + instance.get(Calendar.YEAR));
                }
                else
                {
                    instance.add(Calendar.DAY_OF_MONTH, -1);
                    desdeInput.setText(String.format("%02d", instance.get(Calendar.DAY_OF_MONTH)) + "/"
                        + String.format("%02d", instance.get(Calendar.MONTH) + 1) + "/" + instance.get(Calendar.YEAR));
                }
                diaCierreText.setText(fechaHoraFormat.format(new Date()));
            }
            sCampo = "8a2";
            Date fechaMin = null;
            try
            {
                // Both ticket dates start as the chosen day and are replaced by real FECHA_FIN
                // values once a matching ticket is found. An unparsable day sets both to null.
                fechaTicketMenor = pendientes.formatoFecha.parse(desdeInput.getText().toString());
                fechaTicketMayor = pendientes.formatoFecha.parse(desdeInput.getText().toString());
            }
            catch(Exception e)
            {
                fechaTicketMayor = null;
                fechaTicketMenor = null;
            }
            ticketMenor = 0;
            ticketMayor = 0;
            anuladoMenor = 0;
            anuladoMayor = 0;
            // A null result from the procedure alerts and returns with the totals still reset.
            if(lt == null)
            {
                AppUtils.alert("ERROR", "SE HA PRODUCIDO UN ERROR AL PREPARAR LOS DATOS");
                return;
            }
            Date fechaMax = null;
            int cont = 0;
            while(lt.next())
            {
                numCuentas++;
                sCampo = "11 " + cont;
                CashEntry cuenta = leerCuenta(lt);
                cuentas.add(cuenta);
                // Tracks the earliest and latest FECHA_FIN for modoFecha; accounts without one are
                // ignored.
                Date fechaFin = lt.getTimestamp("FECHA_FIN");
                if(fechaFin != null)
                {
                    if(fechaMin == null) fechaMin = fechaFin;
                    if(fechaFin.before(fechaMin)) fechaMin = fechaFin;
                    if(fechaMax == null) fechaMax = fechaFin;
                    if(fechaFin.after(fechaMax)) fechaMax = fechaFin;
                }
                totalVentas += lt.getDouble("TOTAL");
                kilometros += lt.getDouble("KILOMETROS");
                sCampo = "13f " + cont;
                // Example: five accounts of TIPO 0, 2 or 3 and one of any other TIPO give a count
                // of 4.
                if(!AppUtils.emptyToZero(lt.getString("TIPO")).equals("0")
                    && !AppUtils.emptyToZero(lt.getString("TIPO")).equals("2")
                    && !AppUtils.emptyToZero(lt.getString("TIPO")).equals("3"))
                    totalVentasCantidad--;
                else
                    totalVentasCantidad++;
                cont++;
                // Ticket range over series serieTicket, keeping the date of each end.
                if(AppUtils.nullToEmpty(lt.getString("SERIE")).equals(serieTicket))
                {
                    if(ticketMenor == 0 || lt.getInt("NUMERO") < ticketMenor)
                    {
                        ticketMenor = lt.getInt("NUMERO");
                        fechaTicketMenor = ResultSetUtils.getDate(lt, "FECHA_FIN");
                    }
                    if(ticketMayor == 0 || lt.getInt("NUMERO") > ticketMayor)
                    {
                        ticketMayor = lt.getInt("NUMERO");
                        fechaTicketMayor = ResultSetUtils.getDate(lt, "FECHA_FIN");
                    }
                }
                // The annulled range starts at the first number seen and then widens in either
                // direction.
                if(AppUtils.nullToEmpty(lt.getString("SERIE")).equals(serieAnulada))
                {
                    if(anuladoMenor == 0) anuladoMenor = lt.getInt("NUMERO");
                    if(anuladoMayor == 0) anuladoMayor = lt.getInt("NUMERO");
                    if(lt.getInt("NUMERO") < anuladoMenor) anuladoMenor = lt.getInt("NUMERO");
                    if(lt.getInt("NUMERO") > anuladoMayor) anuladoMayor = lt.getInt("NUMERO");
                }
            }
            // modoFecha "0" and "2" replace the day only on the first load; after that, firstLoad
            // stays false.
            if(idCierre.equals("0") && firstLoad)
            {
                if(modoFecha.equals("0") && fechaMin != null)
                    desdeInput.setText(pendientes.formatoFecha.format(fechaMin));
                if(modoFecha.equals("2") && fechaMax != null)
                    desdeInput.setText(pendientes.formatoFecha.format(fechaMax));
                firstLoad = false;
            }
            sCampo = "15";
            lt.close();
            cargarCobros(ParseUtils2.parseIntLenient(idCierre, -1));
            sCampo = "15_1";
            formasIncluidas.clear();
            sCampo = "15_2";
            // Pass 0 has a key for every active form and for every listed form that had
            // collections, so this set covers both.
            formasIncluidas.addAll(cobrosPorForma.keySet());
            sCampo = "15_3";
            if(idCierre.equals("0"))
            {
                // Open accounts: not deleted, not linked, and not in leido_os states 10, 11, 20,
                // 21 or 22.
                ResultSet abiertas = Database.query(
                    "SELECT SUM(TOTAL) AS IMPORTE, COUNT(N_PARTE) AS CANTIDAD from p1011997 where (BORRADO=0 OR BORRADO IS NULL) AND (ENLAZADO<>'S' OR ENLAZADO IS NULL) and leido_os not in (10,11,20,21,22) "
                        + filtroPuesto() + " ");
                if(abiertas.first())
                {
                    cuentasAbiertasImporte = abiertas.getDouble("IMPORTE");
                    cuentasAbiertasCantidad = abiertas.getInt("CANTIDAD");
                }
                if(cuentasAbiertasCantidad > 0 && !avisoCuentasMostrado)
                    AppUtils.alert("Aviso", "TENGA EN CUENTA QUE HAY CUENTAS ABIERTAS");
                avisoCuentasMostrado = false;
                abiertas.close();
            }
            sCampo = "15a";
            String condCierre;
            if(idCierre.equals("0"))
                condCierre = " AND (p1.ID_CIERRE=0 OR p1.ID_CIERRE IS NULL)";
            else
                condCierre = "  AND (p1.ID_CIERRE=" + idCierre + ")";
            String condPuesto;
            if(idCierre.equals("0"))
                condPuesto = " " + filtroPuesto().replace("ID_PUESTO", "p1.ID_PUESTO") + " ";
            else
                condPuesto = " ";
            // Discounts are list price times quantity minus the amount charged, for lines with
            // REPAR 13, 14 or 16. Example: 2 units at 5.00 charged 8.00 add 2.00 and a quantity of
            // 2.
            ResultSet descuentos = Database.query(
                "SELECT SUM((p2.CANTIDAD*p2.PRE_VENT)-p2.IMPORTE) AS IMPORTE, SUM(p2.CANTIDAD) AS CANTIDAD from p2011997 p2, p1011997 p1 where p2.N_PARTE=p1.N_PARTE AND (p1.BORRADO=0 OR p1.BORRADO IS NULL) AND (p1.ENLAZADO='S') "
                    + condPuesto + " " + condCierre + " AND (p2.REPAR=13 or p2.REPAR=14 or p2.REPAR=16)  ");
            if(descuentos.isBeforeFirst() && descuentos.first())
            {
                descuentosImporte = descuentos.getDouble("IMPORTE");
                descuentosCantidad = descuentos.getInt("CANTIDAD");
            }
            sCampo = "15b";
            // Lines with REPAR 1 add up as invitations and lines with REPAR 2 as waste, both using
            // VALORINVITADO.
            String sqlInvitaciones = "SELECT REPAR, SUM(p2.VALORINVITADO) AS IMPORTE, SUM(p2.CANTIDAD) AS CANTIDAD from p2011997 p2, p1011997 p1 where p2.N_PARTE=p1.N_PARTE AND (p1.BORRADO=0 OR p1.BORRADO IS NULL) AND (p1.ENLAZADO='S') "
                + condPuesto + " " + condCierre + " AND (p2.REPAR=1 or p2.REPAR=2) GROUP BY REPAR ORDER BY REPAR";
            descuentos.close();
            ResultSet invitaciones = Database.query(sqlInvitaciones);
            if(invitaciones.isBeforeFirst())
            {
                while(invitaciones.next())
                {
                    if(invitaciones.getInt("REPAR") == 1)
                    {
                        invitacionesImporte = invitaciones.getDouble("IMPORTE");
                        invitacionesCantidad = invitaciones.getInt("CANTIDAD");
                    }
                    if(invitaciones.getInt("REPAR") == 2)
                    {
                        desechosImporte = invitaciones.getDouble("IMPORTE");
                        desechosCantidad = invitaciones.getInt("CANTIDAD");
                    }
                }
            }
            sCampo = "15c";
            String sqlPagos = idCierre.equals("0")
                ? "SELECT IMPORTE, CLAVE, CUENTA FROM b4011997 where ID_PUESTO IN (" + pendientes.puestos
                    + ") AND CLAVE='TP' AND ESTADO='0'"
                : "SELECT IMPORTE, CLAVE, CUENTA FROM b4011997 where ID_PUESTO IN (" + pendientes.puestos
                    + ") AND CLAVE='TP' AND ID_CIERRE=" + idCierre;
            invitaciones.close();
            ResultSet pagos = Database.query(sqlPagos);
            sCampo = "15d";
            // The outer loop ends once the inner one has used up the rows, since isBeforeFirst is
            // then false, and an empty result never enters it. Only entries whose CUENTA contains
            // "570" count.
            while(pagos.isBeforeFirst())
            {
                while(pagos.next())
                {
                    if(pagos.getString("CUENTA").contains("570"))
                        pagos570 += pagos.getDouble("IMPORTE");
                }
            }
            sCampo = "16";
            String sqlCobros = idCierre.equals("0")
                ? "SELECT IMPORTE, CLAVE, CUENTA, ID_FCOBRO FROM b4011997 where ID_PUESTO IN (" + pendientes.puestos
                    + ") AND CLAVE='TC' AND ESTADO='0'"
                : "SELECT IMPORTE, CLAVE, CUENTA, ID_FCOBRO FROM b4011997 where ID_PUESTO IN (" + pendientes.puestos
                    + ") AND CLAVE='TC' AND ID_CIERRE=" + idCierre;
            pagos.close();
            ResultSet cobros = Database.query(sqlCobros);
            // Each ledger collection's form is looked up by id. Type value 0 adds to
            // cobrosEfectivo and type value 4 adds to botesDorrevex.
            while(cobros.next())
            {
                PaymentMethod forma = PaymentMethod.fromId(Integer.parseInt(cobros.getString("ID_FCOBRO")));
                if(forma.getType().value == 0)
                    cobrosEfectivo += cobros.getDouble("IMPORTE");
                if(forma.getType().value == 4)
                    botesDorrevex += cobros.getDouble("IMPORTE");
            }
            // Example: a cash type total of 250.00, ledger cash of 30.00 and 570 payments of 20.00
            // give 260.00. The DORREVEX figure adds the type's entrega to botesDorrevex.
            efectivoCalculado = getCobroTipo(PaymentMethodType.EFECTIVO_CON_CAMBIO).importe + cobrosEfectivo - pagos570;
            dorrevexTotal = getCobroTipo(PaymentMethodType.DORREVEX).entrega + botesDorrevex;
            sCampo = "17";
            cobros.close();
            sCampo = "18";
            // The counted cash of a stored close is written back into its input once the totals
            // are known.
            if(!idCierre.equals("0"))
                contadoInput.setText(contado);
            numVentasText.setText(importeFormat.format(totalVentasCantidad));
            sCampo = "21";
            // The station name comes from puestoId, while the operator name is always the current
            // user's, even for a stored close.
            ResultSet puesto = Database.query("SELECT ID, NOMBRE from puestos where ID=" + puestoId);
            if(puesto.next())
                puestoNombre = puesto.getString("NOMBRE");
            puesto.close();
            ResultSet operario = Database.query("SELECT NOMBRE from cl011997 where ID=" + pendientes.idOperario);
            if(operario.next())
                operarioNombre = operario.getString("NOMBRE");
            operario.close();
            // Deleted lines are grouped by observaci3. The "GUARDADA ANTERIORMENTE" group is
            // counted as saved and any other group as unsaved; when several other groups exist,
            // the last one read wins.
            ResultSet lineas = Database.query(
                "select SUM(lg2.IMPORTE) AS IMPORTEBORRADO, count(lg2.id) CANTIDAD, observaci3 from logos lg join logos2 lg2 on lg2.CAB=lg.id where (lg.TIPO='BLINEA') and lg.ID_CIERRE="
                    + idCierre + " and lg.ID_PUESTO IN (" + pendientes.puestos
                    + ")group by observaci3 order by observaci3");
            lineasBorradasCantidad = 0;
            lineasBorradasImporte = 0;
            lineasGuardadasImporte = 0;
            lineasGuardadasCantidad = 0;
            lineasSinGuardarImporte = 0;
            lineasSinGuardarCantidad = 0;
            while(lineas.next())
            {
                if(lineas.getString("observaci3").equals("GUARDADA ANTERIORMENTE"))
                {
                    lineasGuardadasImporte = lineas.getDouble("IMPORTEBORRADO");
                    lineasGuardadasCantidad = lineas.getInt("CANTIDAD");
                    continue;
                }
                lineasSinGuardarImporte = lineas.getDouble("IMPORTEBORRADO");
                lineasSinGuardarCantidad = lineas.getInt("CANTIDAD");
            }
            lineasBorradasImporte = lineasSinGuardarImporte + lineasGuardadasImporte;
            lineasBorradasCantidad = lineasSinGuardarCantidad + lineasGuardadasCantidad;
            lineas.close();
            // Self-joins on the same id split the deleted accounts: COUNT and SUM on a joined
            // column count only rows where that join matched, so each side counts only its own
            // ID_DOC case.
            ResultSet cuentasBorradas = Database.query(
                "select SUM(d.IMPORTE) AS IMPORTEBORRADO, COUNT(d.ID) CANTIDAD, count(lsin.IMPORTE) as NIMPORTEBORRADOSINGUARDAR, SUM(lsin.IMPORTE) as IMPORTEBORRADOSINGUARDAR,SUM(lguar.IMPORTE) as IMPORTEBORRADOGUARDADAS, count(lguar.IMPORTE) as NIMPORTEBORRADOGUARDADAS from logos d left join logos lsin on (d.id = lsin.id AND lsin.ID_DOC = 0) left join logos lguar on (d.id = lguar.id AND lguar.ID_DOC > 0) WHERE (d.TIPO='BCUENTA'  AND d.ID_CIERRE="
                    + idCierre + " AND d.ID_PUESTO IN (" + pendientes.puestos + "))");
            if(cuentasBorradas.first())
            {
                cuentasBorradasImporte = cuentasBorradas.getDouble("IMPORTEBORRADO");
                cuentasBorradasCantidad = cuentasBorradas.getInt("CANTIDAD");
                cuentasGuardadasImporte = cuentasBorradas.getDouble("IMPORTEBORRADOGUARDADAS");
                cuentasSinGuardarImporte = cuentasBorradas.getDouble("IMPORTEBORRADOSINGUARDAR");
                cuentasSinGuardarCantidad = cuentasBorradas.getInt("NIMPORTEBORRADOSINGUARDAR");
                cuentasGuardadasCantidad = cuentasBorradas.getInt("NIMPORTEBORRADOGUARDADAS");
            }
            cuentasBorradas.close();
        }
        catch(Exception e)
        {
            AppUtils.alert("Error", "XSWCIERREY " + sCampo + " " + e.toString());
            Log.e("XSWCIERREY", e.getClass().getName() + ": " + e.getMessage());
            Log.e("XSWCIERREY", Log.getStackTraceString(e));
            AppUtils.logException("XSWCIERRREY", e);
        }
    }

    /**
     * Builds the sales-by-operator report here. Per operator (id_defecto) it sums totals, diners
     * and per-form counts and amounts over the period's linked accounts, optionally for one
     * operator only, and prints through ventasoperariosfcobro_cierre01_solotexto.xml. Failures
     * before printing starts return without a message; later ones go to ErrorCierreRunnable.
     */
    private void imprimirVentasOperarios(Integer operario)
    {
        ResultSet lt;
        String sCampo = "";
        try
        {
            String condCierre;
            if(idCierre.equals("0"))
                condCierre = " AND (ID_CIERRE=0 OR ID_CIERRE IS NULL)";
            else
                condCierre = " AND (ID_CIERRE=" + idCierre + ")";
            if(operario != null)
                condCierre = condCierre + " AND (cl.ID = " + operario + ")";
            String condPuesto = idCierre.equals("0") ? " " + filtroPuesto() + " " : " ";
            Iterator<PaymentMethod> iterator = pendientes.formasCobro.iterator();
            String columnasFormas = "";
            int i = 1;
            // Form slots are numbered 1, 2 and so on in list order, giving fixed names
            // fc_N_nombre, fc_N_num and fc_N_importe. Example: with three forms, slots 4 to 8 get
            // placeholders and zeros. With more than eight forms nothing is padded and the slot
            // numbers go past 8.
            while(iterator.hasNext())
            {
                PaymentMethod c = iterator.next();
                columnasFormas += ", '" + c.getName() + "' as fc_" + i + "_nombre\n";
                columnasFormas += ", SUM(fc_" + c.getCodigo() + "_num) as fc_" + i + "_num\n";
                columnasFormas += ", SUM(fc_" + c.getCodigo() + "_importe) as fc_" + i + "_importe\n";
                i++;
            }
            // Completa hasta 8 columnas de formas de cobro
            for(; i < 9; i++)
            {
                columnasFormas += ", '______' as fc_" + i + "_nombre\n";
                columnasFormas += ", 0 as fc_" + i + "_num\n";
                columnasFormas += ", 0 as fc_" + i + "_importe\n";
            }
            Iterator<PaymentMethod> iterator1 = pendientes.formasCobro.iterator();
            String columnasCobros = "";
            while(iterator1.hasNext())
            {
                PaymentMethod c = iterator1.next();
                columnasCobros += ", COUNT(IF(IDCOBRO = '" + c.getCodigo() + "', 1, null)) as fc_" + c.getCodigo() + "_num\n";
                columnasCobros += ", SUM(IF(IDCOBRO = '" + c.getCodigo() + "', IMPORTE, 0)) as fc_" + c.getCodigo() + "_importe\n";
            }
            // The inner query pivots cobros_p1 per account into per-form columns. The outer query
            // groups those accounts by operator.
            String sql = "select\nsum(total) total,sum(comensales) comensales, id_defecto,\nnom_operario \n" + columnasFormas
                + " from (SELECT p1.id_defecto, p1.idcobro, cp1.*, cl.NOMBRE nom_operario, p1.id_puesto, round(p1.KILOMETROS,2) comensales, round(p1.TOTAL,2) total, ROUND(p1.IMPORTE + p1.IVA, 2) AS tiene from p1011997 p1 left join cl011997 cl on cl.ID=p1.ID_DEFECTO LEFT JOIN (select n_parte as n_parte_cp1 "
                + columnasCobros
                + " from cobros_p1 group by n_parte_cp1 order by n_parte_cp1) cp1 ON cp1.N_PARTE_cp1=p1.N_PARTE where (p1.BORRADO=0 OR p1.BORRADO IS NULL) AND (ENLAZADO='S')";
            lt = Database.query(sql + "\n" + condPuesto + " " + condCierre
                + " ORDER BY FECHA_FIN\n)kk \ngroup by id_defecto order by id_defecto");
            boolean error = AppUtils.printerUnavailable(true);
            if(error)
                AppUtils.printerError(-1, "Error al conectar a impresora principal");
            if(error) return;
        }
        catch(Exception e)
        {
            return;
        }
        try
        {
            // beforeFirst needs a scrollable result set. Reading TOTAL from every row runs before
            // printing starts, and any failure here returns without printing.
            lt.beforeFirst();
            while(lt.next())
            {
                lt.getDouble("TOTAL");
            }
            AppUtils.startPrint(false);
            sCampo = "1";
        }
        catch(Exception e)
        {
            return;
        }
        try
        {
            String cabecera = idCierre.equals("0") ? "PRE-CIERRE (X)" : "CIERRE (Z)";
            String fichero = AppUtils.readTemplate("ventasoperariosfcobro_cierre01_solotexto.xml", 0);
            sCampo = "4";
            Map m = AppUtils.addCommonValues(new HashMap<>());
            sCampo = "5";
            ResultSet operarioRs = Database.query("SELECT NOMBRE from cl011997 where ID=" + pendientes.idOperario);
            if(operarioRs.next())
                m.put("cierre_OPERARIO", operarioRs.getString("NOMBRE"));
            operarioRs.close();
            sCampo = "6";
            m.put("cierre_DIA", desdeInput.getText().toString());
            m.put("cierre_FECHA", diaCierreText.getText().toString());
            m.put("cierre_NUMERO", numeroCierre);
            m.put("cierre_TEXTO_IMPRESION1", cabecera);
            m.put("cierre_PUESTO", puestoId + "-" + puestoNombre);
            operarioRs.close();
            m.put("cierre_IMP_TOTALVENTAS", Double.parseDouble(totalVentasText.getText().toString().replace(",", ".")));
            sCampo = "7";
            m.put("cierre_NUM_TOTALVENTAS", Double.parseDouble(numVentasText.getText().toString().replace(",", ".")));
            sCampo = "16";
            List lista = new ArrayList<>();
            BasicRowProcessor rowProcessor = new BasicRowProcessor();
            lt.beforeFirst();
            while(lt.next())
            {
                lista.add(rowProcessor.toMap(lt));
            }
            m.put("cierre_FORMAS_COBRO", lista);
            sCampo = "20";
            IdentifierScopeImpl scope = new IdentifierScopeImpl(HashWrapperFactory.create(m));
            RenderContext renderer = new RenderContext();
            TextOutput output = new TextOutput();
            Document doc;
            try
            {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(fichero.getBytes("utf-8"))));
            }
            catch(final Throwable e)
            {
                throw new RuntimeException(e);
            }
            Template template = Template.deserialize(doc.getDocumentElement());
            TemplateUtils.rescaleTemplate(template, AppUtils.escala);
            template.renderAsText(output, scope, renderer);
            AppUtils.append(AppUtils.buffer, "\n");
            AppUtils.printBuffer(Database.printer);
        }
        catch(Exception e)
        {
            try
            {
                String r = "KLJ_vtasopfcobro " + sCampo + " " + e.toString();
                runOnUiThread(new ErrorCierreRunnable(this, r));
            }
            catch(Exception ignore)
            {}
        }
    }

    /**
     * Sums line amounts per account operator for linked accounts, skipping lines with an empty
     * CODART or a quantity of '0'. Rows go into operariosRows largest first. The station filter
     * applies to stored closes too.
     */
    private void cargarOperarios()
    {
        operariosRows = AppUtils.clearTable(operariosRows);
        int cont = 0;
        numOperarios = 0;
        String sCampo = "3";
        String cad1 = "";
        try
        {
            cad1 = "SELECT p1011997.ID_DEFECTO AS Id_Empleado, cl011997.NOMBRE AS Operario, sum(p2011997.Importe) AS Importe FROM p1011997 LEFT JOIN cl011997 on cl011997.ID=p1011997.ID_DEFECTO, p2011997 WHERE (p2011997.n_PARTE=p1011997.N_PARTE) AND p1011997.ENLAZADO='S' AND p2011997.CODART<>'' AND p2011997.CANTIDAD<>'0' "
                + filtroPuesto() + " ";
            if(idCierre.equals("0"))
            {
                cad1 = cad1 + " AND (ID_CIERRE=0 OR ID_CIERRE IS NULL)";
                sCampo = "4";
            }
            else
            {
                cad1 = cad1 + " AND (ID_CIERRE=" + idCierre + ")";
                sCampo = "7";
            }
            ResultSet lt = Database.query(lastQuery = cad1 + " GROUP by Id_Empleado ORDER by Importe DESC");
            sCampo = "10";
            numOperarios = 0;
            while(lt.next())
            {
                numOperarios++;
                sCampo = "11 " + cont;
                operariosRows[cont][2] = lt.getString("Operario");
                operariosRows[cont][3] = importeFormat.format(lt.getDouble("Importe"));
                cont++;
            }
            lt.close();
        }
        catch(Exception e)
        {
            Database.log("XSWCIERRE op " + sCampo + " " + e.toString() + " " + cad1);
            AppUtils.alert("Error", "XSWCIERRE op " + sCampo + " " + e.toString() + " " + cad1);
        }
    }

    /**
     * Entry point of a close. All database and printer work happens in cerrarCajaTarea on
     * AsyncTask's executor.
     */
    final void cerrarCaja()
    {
        ProgressDialog progressDialog = DialogUtils2.show(this, "Cerrando caja...");
        closing = true;
        AsyncTask.execute(() -> cerrarCajaTarea(progressDialog));
    }

    /**
     * Loads the period's TP ledger entries, ordered by FECHA, into movimientosRows. The open
     * period matches a close id of 0 or NULL. A date that fails to parse shows the time of the
     * load instead.
     */
    private void cargarPagos()
    {
        movimientosRows = AppUtils.clearTable(movimientosRows);
        int cont = 0;
        numMovimientos = 0;
        String sCampo = "3";
        String cad1 = "";
        try
        {
            cad1 = "SELECT * FROM b4011997 where ID_PUESTO IN (" + pendientes.puestos + ") AND CLAVE='TP'";
            if(idCierre.equals("0"))
                cad1 = cad1 + " AND (ID_CIERRE=0 OR ID_CIERRE IS NULL)";
            else
                cad1 = cad1 + " AND (ID_CIERRE=" + idCierre + ")";
            sCampo = "7";
            ResultSet lt = Database.query(lastQuery = cad1 + " ORDER BY FECHA");
            sCampo = "8";
            numMovimientos = 0;
            if(lt.isBeforeFirst())
            {
                while(lt.next())
                {
                    numMovimientos++;
                    sCampo = "11 " + cont;
                    Date fecha = new Date();
                    try
                    {
                        fecha = fechaTimestampFormat.parse(lt.getString("FECHA"));
                    }
                    catch(Exception e)
                    {}
                    movimientosRows[cont][1] = pendientes.formatoFechaHora.format(fecha);
                    movimientosRows[cont][2] = lt.getString("CONCEPTO");
                    movimientosRows[cont][3] = importeFormat.format(lt.getDouble("IMPORTE"));
                    cont++;
                }
            }
            sCampo = "10";
            lt.close();
        }
        catch(Exception e)
        {
            Database.log("XSWCIERREb4 " + sCampo + " " + e.toString() + " " + cad1);
            AppUtils.alert("Error", "XSWCIERREb4 " + sCampo + " " + e.toString() + " " + cad1);
        }
    }

    /**
     * Runs finalizarCierreCajonaut on a background task behind its own dialog. It is reached from
     * the close sequence and from a result with request code 2000.
     */
    private void finalizarCierre()
    {
        ProgressDialog progressDialog = DialogUtils2.show(this, "Finalizando cierre de caja...");
        AsyncTask.execute(() -> finalizarCierreCajonaut(progressDialog));
    }

    /**
     * Writes the HTML summary, then hands display to MostrarCierreRunnable on the UI thread.
     */
    final void mostrarCierreEnPantalla()
    {
        generarInformeCierre(false, true);
        AppUtils.closeOutputFile();
        runOnUiThread(new MostrarCierreRunnable(this));
    }

    /**
     * When ACCION_FIN_CIERRE is enabled, FinCierreAction runs with CierreCajaCallback; otherwise
     * cierreFinalizado runs at once.
     */
    private void continuarCierreCajonaut()
    {
        if(ConstantTable.ACCION_FIN_CIERRE.isEnabled())
        {
            new FinCierreAction().run(this, true, true, new CierreCajaCallback(this));
        }
        else
        {
            cierreFinalizado();
        }
    }

    final void imprimirCierre()
    {
        ProgressDialog progressDialog = DialogUtils2.show(this, "Imprimiendo cierre...");
        AsyncTask.execute(() -> imprimirCierreYLiberar(progressDialog));
    }

    /**
     * Shows the close button, logs the end of the close and tells the user.
     */
    final void cierreFinalizado()
    {
        btnCerrar.setVisibility(View.VISIBLE);
        AppUtils.logEvent("CIERRECAJA", "SE HA CERRADO LA CAJA", "HA FINALIZADO EL CIERRE DE CAJA", "", 0, 0.0, 0, true, "");
        AlertDialogUtils.showMessageNoContext("Ha finalizado el cierre de caja.");
    }

    /**
     * Blank or unparsable inputs count as 0. Example: efectivoCalculado 300.00, change 100.00 and
     * counted 395.00 show 400.00 expected and a discrepancy of -5.00.
     */
    final void recalcularDescuadre()
    {
        double contado = ParseUtils2.parseDoubleOrDefault(contadoInput.getText().toString(), 0.0);
        double cambio = ParseUtils2.parseDoubleOrDefault(cambioInput.getText().toString(), 0.0);
        efectivoCajonText.setText(importeFormat.format(efectivoCalculado + cambio));
        descuadreText.setText(importeFormat.format(contado - (efectivoCalculado + cambio)));
    }

    /**
     * Header for the accounts table, with the same skip rule and the same extra ENTREGA, CAMBIO
     * and BOTE DORREVEX columns as rellenarFormasCuenta, so each row matches this header cell for
     * cell.
     */
    private void rellenarCabeceraFormas()
    {
        cabeceraCuentasHolder.removeAllViews();
        boolean efectivoAdded = false;
        boolean dorrevexAdded = false;
        for(final PaymentMethod c : pendientes.formasCobro)
        {
            boolean mostrar = formasIncluidas.contains(c);
            if(!c.isActive() && !mostrar) continue;
            cabeceraCuentasHolder.addView(createLabel(c.getName()));
            if(!efectivoAdded
                && (c.getType() == PaymentMethodType.EFECTIVO_CON_CAMBIO || c.getType() == PaymentMethodType.CAJON_AUTOMATICO))
            {
                cabeceraCuentasHolder.addView(createLabel("ENTREGA"));
                cabeceraCuentasHolder.addView(createLabel("CAMBIO"));
                efectivoAdded = true;
            }
            if(!dorrevexAdded && c.getType() == PaymentMethodType.DORREVEX)
            {
                cabeceraCuentasHolder.addView(createLabel("BOTE DORREVEX"));
                dorrevexAdded = true;
            }
        }
    }

    /**
     * Runs the four loaders, cargarDatosCierre first, then copies their totals into the views,
     * rebuilds the form tables and recomputes the drawer figures. It touches views throughout;
     * realizarCierre calls it through UiThread.runAndWait.
     */
    final void cargarDatos()
    {
        if(debugLog) Database.log("ENTRADACIERRE (A) 1");
        cargarDatosCierre();
        if(debugLog) Database.log("ENTRADACIERRE (A) 2");
        cargarPagos();
        if(debugLog) Database.log("ENTRADACIERRE (A) 3");
        cargarOperarios();
        if(debugLog) Database.log("ENTRADACIERRE (A) 4");
        cargarIvas();
        if(debugLog) Database.log("ENTRADACIERRE (A) 5");
        pagosText.setText(importeFormat.format(pagos570));
        cobrosText.setText(importeFormat.format(cobrosEfectivo));
        cobrosCobDorrevexText.setText(importeFormat.format(botesDorrevex));
        totalCobrosDorrevexText.setText(importeFormat.format(dorrevexTotal));
        numVentasText.setText(enteroFormat.format(totalVentasCantidad));
        totalVentasText.setText(importeFormat.format(totalVentas));
        cuentasAbiertasText.setText(importeFormat.format(cuentasAbiertasImporte));
        numCuentasAbiertasText.setText(enteroFormat.format(cuentasAbiertasCantidad));
        propinaDorrevexText.setText(importeFormat.format(getCobroTipo(PaymentMethodType.DORREVEX).cambio));
        numPropinaDorrevexText.setText(enteroFormat.format(numBotesDorrevex));
        numComensalesText.setText(enteroFormat.format(kilometros));
        descuentosText.setText(importeFormat.format(descuentosImporte));
        numDescuentosText.setText(enteroFormat.format(descuentosCantidad));
        invitacionesText.setText(importeFormat.format(invitacionesImporte));
        numInvitacionesText.setText(enteroFormat.format(invitacionesCantidad));
        desechosText.setText(importeFormat.format(desechosImporte));
        numDesechosText.setText(enteroFormat.format(desechosCantidad));
        rellenarTablaFormas();
        if(debugLog) Database.log("ENTRADACIERRE (A) 6");
        try
        {
            // Stores the diner count on the close row; for the open period the WHERE matches ID 0.
            // Errors are ignored.
            Database.execute("update cierres set NCOMENS=" + Database.toSqlNumber(numComensalesText.getText().toString())
                + " where ID=" + idCierre);
        }
        catch(Exception e)
        {}
        Editable text = cambioInput.getText();
        double contado = 0.0;
        double cambio;
        // A null or blank change counts as 0.
        if(text == null || cambioInput.getText().toString().trim().equals(""))
            cambio = 0.0;
        else
            cambio = Double.parseDouble(cambioInput.getText().toString().replace(",", "."));
        efectivoCajonText.setText(importeFormat.format(efectivoCalculado + cambio));
        if(contadoInput.getText() != null && !contadoInput.getText().toString().trim().equals(""))
            contado = Double.parseDouble(contadoInput.getText().toString().replace(",", "."));
        if(debugLog) Database.log("ENTRADACIERRE (A) 7");
        double calculado = efectivoCalculado + cambio;
        descuadreText.setText(importeFormat.format(contado - calculado));
        // The accounts and collections lists get new adapters on every load, while the other lists
        // only refresh theirs.
        cuentasList.setAdapter(new CuentasCierreAdapter(this, this));
        cobrosList.setAdapter(new CobrosCuentaAdapter(this, this));
        ((BaseAdapter)cuentasList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter)cobrosList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter)pagosList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter)ivasList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter)operariosList.getAdapter()).notifyDataSetChanged();
        // Dismisses the field dialog shown by onCreate or onActivityResult.
        DialogUtils2.dismiss(progressDialog);
        if(debugLog) Database.log("ENTRADACIERRE (A) 8");
        mostrarCierreEnPantalla();
        if(debugLog) Database.log("ENTRADACIERRE (A) 9");
    }

    /**
     * The holders are looked up again each time before both rows are rebuilt.
     */
    private void rellenarTablaFormas()
    {
        cabeceraCuentasHolder = (LinearLayout)findViewById(R.id.cabeceraTablaCuentasFormasCobrosHolder);
        totalesCuentasHolder = (LinearLayout)findViewById(R.id.totalesCuentasFormasCobroHolder);
        rellenarCabeceraFormas();
        rellenarTotalesFormas();
    }

    /**
     * Reads temp.tmp with the platform default charset and appends its lines to contenido with no
     * line breaks, then adds a monospace separator span. If the file cannot be read, only the
     * separator is added.
     */
    private String leerFicheroTemporal(String contenido)
    {
        try
        {
            Environment.getExternalStorageDirectory();
            File file = new File(Environment.getExternalStorageDirectory(), "temp.tmp");
            FileInputStream stream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            while(true)
            {
                String linea = reader.readLine();
                if(linea == null) break;
                contenido = contenido + linea;
            }
            reader.close();
        }
        catch(Exception e)
        {}
        return contenido
            + "<br><span style = \"white-space:pre-wrap;font-size:12px;font-family:FreeMono,Courier,Consolas,Monaco,Lucida Console,Liberation Mono,DejaVu Sans Mono,Bitstream Vera Sans Mono,Courier New, monospace;font-family: monospace;\">----------------------------------------</span>";
    }

    /**
     * One inflated line per shown form with its pass-0 total and count. getCobroForma inserts an
     * empty summary when needed, so a form with none shows 0.00 and 0.
     */
    private void rellenarTotalesFormas()
    {
        totalesCuentasHolder.removeAllViews();
        for(final PaymentMethod c : pendientes.formasCobro)
        {
            boolean mostrar = formasIncluidas.contains(c);
            if(!c.isActive() && !mostrar) continue;
            LinearLayout layout = (LinearLayout)getLayoutInflater()
                .inflate(R.layout.layout_cierrecaja_linea_total, totalesCuentasHolder, false);
            ThemeApplier.apply(layout);
            PaymentSummary total = getCobroForma(c);
            TextView nombre = (TextView)layout.findViewById(R.id.nombre);
            TextView importe = (TextView)layout.findViewById(R.id.importe);
            TextView cantidad = (TextView)layout.findViewById(R.id.cantidad);
            nombre.setText(c.getName());
            importe.setText(importeFormat.format(total.importe));
            cantidad.setText("" + total.numeroCobros);
            totalesCuentasHolder.addView(layout);
        }
    }

    /**
     * Item ids 3 to 6 go to onMenuOption, and the two upload items appear only when their service
     * is configured.
     */
    public void mostrarMenu()
    {
        OptionsMenuDialog dialog = new OptionsMenuDialog(this, this::onMenuOption);
        dialog.addItem(0, 3, 0, "Mail").setIcon(R.drawable.est_boton_circulo_azul);
        dialog.addItem(0, 4, 0, "Observaciones").setIcon(R.drawable.est_boton_circulo_amarillo);
        if(pendientes.miriRel.isConfigured())
            dialog.addItem(0, 5, 0, "Volver a Subir a G-STOCK").setIcon(R.drawable.est_boton_circulo_violeta);
        if(pendientes.talvinix.isConfigured())
            dialog.addItem(0, 6, 0, "Volver a Subir a TALVINIX").setIcon(R.drawable.est_boton_circulo_violeta);
        dialog.show();
    }

    /**
     * Example: puestos "3,5" gives " AND ID_PUESTO IN (0,3,5)", while an empty list gives no
     * filter. Callers replace ID_PUESTO with a qualified column when joining.
     */
    public String filtroPuesto()
    {
        return !AppUtils.nullToEmpty(pendientes.puestos).equals("")
            ? " AND ID_PUESTO IN (0," + pendientes.puestos + ")" : "";
    }

    /**
     * An empty station list gives "(-1)", so the IN clause stays valid and matches no real
     * station.
     */
    public String puestosIn()
    {
        if(!AppUtils.nullToEmpty(pendientes.puestos).equals(""))
            return "(" + pendientes.puestos + ")";
        return "(-1)";
    }

    /**
     * Loads the account's cobros_p1 rows into cobrosCuenta for cobrosList. The panel becomes
     * visible only when there are rows; on an error it shows a toast and stays hidden.
     */
    public void mostrarCobrosCuenta(CashEntry cuenta)
    {
        findViewById(R.id.LY_COBROS_CUENTA_CIERRE).setVisibility(View.GONE);
        cobrosCuenta.clear();
        try
        {
            ResultSet rs = Database.getConnection().createStatement()
                .executeQuery("SELECT * FROM cobros_p1 WHERE n_parte = " + cuenta.nParte);
            cobrosCuenta.addAll(ResultSetUtils.toList(rs));
        }
        catch(SQLException e)
        {
            ToastUtils.logErrorAndShowToast("Error cargando cobros de cuenta", e);
        }
        if(cobrosCuenta.size() > 0)
            findViewById(R.id.LY_COBROS_CUENTA_CIERRE).setVisibility(View.VISIBLE);
        ((BaseAdapter)cobrosList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Item 1 does nothing. Item 3 mails on a background task and then pauses on API 33. Item 4
     * edits the notes. Items 5 and 6 upload the close again on the calling thread and report the
     * outcome. Every item returns true.
     */
    public boolean onMenuOption(MenuItem item)
    {
        int itemId = item.getItemId();
        if(itemId == 1) return true;
        if(itemId == 3)
        {
            ProgressDialog progressDialog = DialogUtils2.show(this, "Enviando correo electrónico...");
            AsyncTask.execute(() -> enviarCorreoCierre(progressDialog));
            pausaSdk33();
            return true;
        }
        if(itemId == 4)
        {
            editarObservaciones();
            return true;
        }
        if(itemId == 5)
        {
            try
            {
                pendientes.miriRel.uploadSales(ParseUtils2.parseIntOrNull(idCierre));
                AlertDialogUtils.showMessageNoContext("Subida Correcta a G-Stock");
            }
            catch(Exception e)
            {
                AlertDialogUtils.showErrorThrowable(
                    "Error comunicando con G-Stock. Por favor compruebe su conexion a internet y si persiste contacte con su servicio técnico",
                    e);
            }
            return true;
        }
        if(itemId == 6)
        {
            try
            {
                pendientes.talvinix.uploadSales(ParseUtils2.parseIntOrNull(idCierre));
                AlertDialogUtils.showMessageNoContext("Subida Correcta a Talvinix");
            }
            catch(Exception e)
            {
                AlertDialogUtils.showErrorThrowable(
                    "Error comunicando con Talvinix. Por favor compruebe su conexion a internet y si persiste contacte con su servicio técnico",
                    e);
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 10 with RESULT_OK carries the chosen close's id as text. A missing or
        // non-numeric value returns without changing anything; a valid one reloads through
        // CargarCierreAnteriorRunnable behind the field dialog.
        if(requestCode == 10 && resultCode == Activity.RESULT_OK)
        {
            Bundle extras = intent.getExtras();
            if(extras != null)
            {
                try
                {
                    idCierre = "" + Integer.parseInt(String.valueOf(extras.getString("id_cierre")).trim());
                }
                catch(NumberFormatException e)
                {
                    return;
                }
                (progressDialog = new ProgressDialog(this)).setMessage("Recuperando datos, espera por favor...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                if(!idCierre.equals("") && !idCierre.equals("0"))
                    btnImprimir.setText("Imprimir cierre (Z)");
                new Thread(new CargarCierreAnteriorRunnable(this)).start();
            }
        }
        // Request 2000 goes on to finalizarCierre whatever its result code.
        if(requestCode == 2000)
            finalizarCierre();
    }

    @Override
    public void onBackPressed()
    {
        // The back key does nothing until realizarCierre has started.
        if(cierreRealizado)
            super.onBackPressed();
    }

    /**
     * Binds views and listeners, reads the station row, may open the drawer and starts the
     * background load through CargarDatosRunnable behind progressDialog. It then applies layout,
     * colors, sizes, sort headers and blind mode, and finally recomputes the discrepancy.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        UiThread.ensureInitialized();
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.logEvent("CIERRECAJA", "SE HA ENTRADO AL CIERRE DE CAJA", "ENTRADA A LA PANTALLA DEL CIERRE DE CAJA", "", 0, 0.0,
            0, true, "");
        if(debugLog) Database.log("ENTRADACIERRE 1");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppUtils.configureWindow(this);
        setContentView(R.layout.fcierrecaja);
        if(debugLog) Database.log("ENTRADACIERRE 2");
        ProgressHelper.begin();
        database = new Database(this);
        if(debugLog) Database.log("ENTRADACIERRE 3");
        ticketsScroll = (HorizontalScrollView)findViewById(R.id.HSV_TICKETS);
        operariosLayout = (LinearLayout)findViewById(R.id.HSV_OPERARIOS);
        pagosLayout = (LinearLayout)findViewById(R.id.HSV_PAGOS);
        ivasLayout = (LinearLayout)findViewById(R.id.HSV_IVAS);
        ticketsLayout = (LinearLayout)findViewById(R.id.LY_HSV_TICKETS);
        detallesPanel = (LinearLayout)findViewById(R.id.LinearLayout10);
        (operariosList = (ListView)findViewById(R.id.list_operarios)).setAdapter(new OperariosAdapter(this, this));
        (pagosList = (ListView)findViewById(R.id.list_pagos)).setAdapter(new PagosAdapter(this, this));
        (ivasList = (ListView)findViewById(R.id.list_ivas)).setAdapter(new IvasAdapter(this, this));
        webView = (WebView)findViewById(R.id.webview);
        cuentasList = (ListView)findViewById(R.id.list_cuentas);
        if(debugLog) Database.log("ENTRADACIERRE 4");
        cuentasList.setOnItemClickListener(new CierreCajaItemClickListener(this));
        cobrosList = (ListView)findViewById(R.id.cobrosList);
        (desdeInput = (EditText)findViewById(R.id.ET_DESDE)).setOnTouchListener(new FechaTouchListener(this));
        (btnOk = (Button)findViewById(R.id.BT_OK)).setOnClickListener(new CierreCajaClickListener(this));
        (btnCierresAnteriores = (Button)findViewById(R.id.Button_Cierres_anteriores))
            .setOnClickListener(new CierresAnterioresClickListener(this));
        if(debugLog) Database.log("ENTRADACIERRE 5");
        Button denominacionesCambioButton = (Button)findViewById(R.id.denominacionesCambioIniButton);
        denominacionesCambioButton.setOnClickListener(new DenominacionesCambioClickListener(this));
        Button denominacionesContadoButton = (Button)findViewById(R.id.denominacionesContadoButton);
        denominacionesContadoButton.setOnClickListener(new DenominacionesDialogClickListener(this));
        (btnImprimirInformes = (Button)findViewById(R.id.Button_Imprimir_Informes))
            .setOnClickListener(new ImprimirInformesClickListener(this));
        Button showMenuButton = (Button)findViewById(R.id.showMenuButton);
        showMenuButton.setOnClickListener(new MostrarMenuClickListener(this));
        if(debugLog) Database.log("ENTRADACIERRE 6");
        (btnCerrar = (Button)findViewById(R.id.Button_cerrar)).setOnClickListener(new CloseClickListener(this));
        checkBox = (CheckBox)findViewById(R.id.checkBox1);
        diaCierreText = (TextView)findViewById(R.id.text_diacierre);
        cuentasAbiertasText = (TextView)findViewById(R.id.TV_CUENTASABIERTAS);
        numCuentasAbiertasText = (TextView)findViewById(R.id.TV_NCUENTASABIERTAS);
        propinaDorrevexText = (TextView)findViewById(R.id.TV_PROPINADATAF);
        descuentosText = (TextView)findViewById(R.id.TV_DESCUENTOS);
        numDescuentosText = (TextView)findViewById(R.id.TV_NDESCUENTOS);
        invitacionesText = (TextView)findViewById(R.id.TV_INVITACIONES);
        numInvitacionesText = (TextView)findViewById(R.id.TV_NINVITACIONES);
        desechosText = (TextView)findViewById(R.id.TV_DESECHOS);
        numDesechosText = (TextView)findViewById(R.id.TV_NDESECHOS);
        numPropinaDorrevexText = (TextView)findViewById(R.id.TV_NPROPINADATAF);
        numComensalesText = (TextView)findViewById(R.id.TV_NCOMENSALES);
        estadoText = (TextView)findViewById(R.id.text_estado);
        cobrosText = (TextView)findViewById(R.id.TV_COBROS);
        totalCobrosDorrevexText = (TextView)findViewById(R.id.TV_TOTAL_COBROS_DATAF);
        cobrosCobDorrevexText = (TextView)findViewById(R.id.TV_COBROS_COB_DATAF);
        pagosText = (TextView)findViewById(R.id.TV_PAGOS);
        (btnImprimir = (Button)findViewById(R.id.button_Imprimir)).setOnClickListener(new ImprimirClickListener(this));
        btnImprimir.setText("Imprimir cierre (X)");
        (btnExpandir = (ImageButton)findViewById(R.id.bt_expandir)).setOnClickListener(new ExpandirClickListener(this));
        if(debugLog) Database.log("ENTRADACIERRE 7");
        (btnMas = (ImageButton)findViewById(R.id.BT_MAS)).setOnClickListener(new MasClickListener(this));
        (btnCierre = (Button)findViewById(R.id.Button_Cierre)).setOnClickListener(new CierreCajaClickListener(this));
        totalVentasText = (TextView)findViewById(R.id.text_totalventas);
        descuadreText = (TextView)findViewById(R.id.text_descuadre);
        efectivoCajonText = (TextView)findViewById(R.id.text_efectivoencajon);
        numVentasText = (TextView)findViewById(R.id.text_num_ventas);
        (cambioInput = (EditText)findViewById(R.id.ET_CAMBIO)).addTextChangedListener(new CierreCajaTextWatcher(this));
        (contadoInput = (EditText)findViewById(R.id.ET_CONTADO)).addTextChangedListener(new ContadoTextWatcher(this));
        if(debugLog) Database.log("ENTRADACIERRE 8");
        rellenarTablaFormas();
        if(debugLog) Database.log("ENTRADACIERRE 9");
        try
        {
            // The station row gives the ticket series, denominations, starting change and mail
            // settings. Any failure is ignored and the defaults remain.
            ResultSet rs = Database.query("SELECT * FROM puestos WHERE ID=" + pendientes.idPuesto);
            if(rs.next())
            {
                serieTicket = rs.getString("SERIETKT");
                serieAnulada = "AN" + serieTicket;
                monedasCambio = AppUtils.parseDenominaciones(rs.getString("MONEDASYBILLETES"));
                // The stored starting change has its dot turned into a comma for display.
                cambioInput.setText(rs.getString("CAMBIO1").replace(".", ","));
                AppUtils.nullToEmpty(rs.getString("SMTP_USER")).trim();
                AppUtils.nullToEmpty(rs.getString("SMTP_PASS")).trim();
                AppUtils.nullToEmpty(rs.getString("SMTP_SERVER")).trim();
                AppUtils.nullToEmpty(rs.getString("SMTP_PORT")).trim();
                AppUtils.nullToEmpty(rs.getString("SMTP_TIPO")).trim();
                mailDestinatario = AppUtils.nullToEmpty(rs.getString("MAIL_DESTINATARIO")).trim();
                mailEnCierre = rs.getInt("MAILENCIERRE");
                AppUtils.nullToEmpty(rs.getString("MAILDESDE")).trim();
            }
            rs.close();
        }
        catch(Exception e)
        {}
        // When the parameter is enabled and the user has ABRIRCAJON, entering the screen logs the
        // starting change and opens the drawer.
        if(ConstantTable.ABRIR_CAJON_EN_CIERRE.isEnabled()
            && Database.hasPermission(pendientes.getAppContext(), "ABRIRCAJON"))
        {
            AppUtils.logEvent("CAJON", "SE ABRE CAJÓN AL VER PRECIERRE", "Cambio inicio: " + cambioInput.getText(), "", 0, 0.0, 0,
                true, "");
            pendientes.abrirCajon();
        }
        printOnScreen = ConstantTable.VENTAS_OPERARIOS_PROPIO.isEnabled();
        ParamValue modoFechaParam = ConstantTable.DPDCC;
        if(modoFechaParam.isEnabled())
            modoFecha = modoFechaParam.stringValue();
        // Demo licences never mail on close.
        if(Licencia.demo)
            mailEnCierre = 0;
        if(debugLog) Database.log("ENTRADACIERRE 10");
        (progressDialog = new ProgressDialog(this)).setMessage("Recuperando datos, espere por favor...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new CargarDatosRunnable(this)).start();
        if(debugLog) Database.log("ENTRADACIERRE 11");
        ticketsScroll.setVisibility(View.VISIBLE);
        pagosLayout.setVisibility(View.GONE);
        operariosLayout.setVisibility(View.GONE);
        ivasLayout.setVisibility(View.GONE);
        // Device-specific case that sets the main layout to the full screen size.
        if(pendientes.modeloDispositivo.contains("3nod-AJS") && pendientes.altoPantalla > 700)
        {
            ((LinearLayout)findViewById(R.id.LinearLayout01))
                .setLayoutParams(new FrameLayout.LayoutParams(pendientes.anchoPantalla, pendientes.altoPantalla));
        }
        if(ConstantTable.MODO_SUBZONAS.isEnabled())
        {
            ((TextView)findViewById(R.id.MESA)).setText("SUBZONA");
            ((TextView)findViewById(R.id.OPERARIO)).setText("EMPLEADO");
        }
        database.connect();
        // With modoFecha "1" the day is set here by the same horaCambioDia rule used in
        // cargarDatosCierre.
        if(modoFecha.equals("1"))
        {
            Date date = new Date();
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            if(instance.get(Calendar.HOUR_OF_DAY) >= Integer.parseInt(pendientes.horaCambioDia))
            {
                desdeInput.setText(String.format("%02d", instance.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.format("%02d", instance.get(Calendar.MONTH) + 1) + "/" + instance.get(Calendar.YEAR));
            }
            else
            {
                instance.add(Calendar.DAY_OF_MONTH, -1);
                desdeInput.setText(String.format("%02d", instance.get(Calendar.DAY_OF_MONTH)) + "/"
                    + String.format("%02d", instance.get(Calendar.MONTH) + 1) + "/" + instance.get(Calendar.YEAR));
            }
        }
        LinearLayout cabeceraLayout = (LinearLayout)findViewById(R.id.LinearLayoutladolistCAB);
        ParamValue colorFondo = ConstantTable.mainColor;
        cabeceraLayout.setBackgroundColor(colorFondo.colorValue());
        LinearLayout layout02h = (LinearLayout)findViewById(R.id.LinearLayout02h);
        ParamValue colorCabecera = ConstantTable.secondaryColor;
        layout02h.setBackgroundColor(colorCabecera.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayout102)).setBackgroundColor(colorCabecera.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayoutladolistCAB2)).setBackgroundColor(colorCabecera.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayoutladolistCAB3)).setBackgroundColor(colorCabecera.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayout11)).setBackgroundColor(colorCabecera.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayout04)).setBackgroundColor(colorCabecera.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayout03)).setBackgroundColor(colorCabecera.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayout05)).setBackgroundColor(colorFondo.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayout06)).setBackgroundColor(colorFondo.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayout07)).setBackgroundColor(colorFondo.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayout08)).setBackgroundColor(colorFondo.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayout422)).setBackgroundColor(colorFondo.colorValue());
        ((LinearLayout)findViewById(R.id.LinearLayout102)).setBackgroundColor(colorFondo.colorValue());
        ParamValue colorListas = ConstantTable.COLOR_LISTAS;
        cuentasList.setBackgroundColor(colorListas.colorValue());
        cobrosList.setBackgroundColor(colorListas.colorValue());
        pagosList.setBackgroundColor(colorListas.colorValue());
        operariosList.setBackgroundColor(colorListas.colorValue());
        ivasList.setBackgroundColor(colorListas.colorValue());
        ((TextView)findViewById(R.id.textTitulo)).setBackgroundColor(colorCabecera.colorValue());
        ((TextView)findViewById(R.id.text_estado)).setBackgroundColor(colorCabecera.colorValue());
        desdeInput.setBackgroundResource(android.R.drawable.edit_text);
        cambioInput.setBackgroundResource(android.R.drawable.edit_text);
        contadoInput.setBackgroundResource(android.R.drawable.edit_text);
        ((LinearLayout)findViewById(R.id.ly_en_cajon_calculado)).setBackgroundColor(colorFondo.colorValue());
        ((LinearLayout)findViewById(R.id.ly_descuadre)).setBackgroundColor(colorFondo.colorValue());
        ((LinearLayout)findViewById(R.id.totalesCuentasFormasCobroHolder)).setBackgroundColor(colorFondo.colorValue());
        if(debugLog) Database.log("ENTRADACIERRE 12");
        // Removes ivas rows with an empty code and rate 0 each time the screen opens.
        Database.executeQuietly("delete from ivas where (codigo is null or codigo='') and tipo=0");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth),
            (int)Math.round(ScreenMetrics.rowHeight));
        int margen = pendientes.margenBotones;
        params.setMargins(margen / 2, margen / 2, margen / 2, margen / 2);
        btnCerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) - 2);
        btnCerrar.setLayoutParams(params);
        showMenuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) - 2);
        showMenuButton.setLayoutParams(params);
        btnCierre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) - 2);
        btnCierre.setLayoutParams(params);
        btnCierresAnteriores.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) - 2);
        btnCierresAnteriores.setLayoutParams(params);
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) - 2);
        btnOk.setLayoutParams(params);
        btnImprimirInformes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) - 2);
        btnImprimirInformes.setLayoutParams(params);
        btnImprimir.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium) - 2);
        btnImprimir.setLayoutParams(params);
        btnMas.setLayoutParams(params);
        btnExpandir.setLayoutParams(params);
        if(debugLog) Database.log("ENTRADACIERRE 13");
        AppUtils.applyTheme((ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0), true,
            colorFondo.colorValue(), false);
        ParamValue estiloBotones = ConstantTable.buttonType;
        // Button styles listed here get flat drawables in the ticket colors and tinted image
        // buttons. Style 5 gets the ticket colors plus side padding.
        if(AppUtils.inList("1,2,3,4,6,11,10", estiloBotones.stringValue()))
        {
            btnCierre.setBackgroundDrawable(
                DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonTicket), Color.WHITE, null, null));
            btnImprimir.setBackgroundDrawable(
                DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonPreTicket), Color.WHITE, null, null));
            denominacionesCambioButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(colorCabecera.colorValue(), Color.WHITE, null, null));
            denominacionesContadoButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(colorCabecera.colorValue(), Color.WHITE, null, null));
            AppUtils.tintButton(btnExpandir, colorFondo.colorValue());
            AppUtils.tintButton(btnMas, colorFondo.colorValue());
        }
        if(estiloBotones.intValue() == 5)
        {
            btnCierre.setBackgroundDrawable(
                DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonTicket), Color.WHITE, null, null));
            btnImprimir.setBackgroundDrawable(
                DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonPreTicket), Color.WHITE, null, null));
            btnCierre.setPadding(5, 0, 5, 0);
            btnImprimir.setPadding(5, 0, 5, 0);
        }
        btnImprimir.setTextColor(Color.WHITE);
        btnCierre.setTextColor(Color.WHITE);
        desdeInput.setTextColor(Color.BLACK);
        cambioInput.setTextColor(Color.BLACK);
        contadoInput.setTextColor(Color.BLACK);
        horaHeader = (TextView)findViewById(R.id.HORA);
        numeroHeader = (TextView)findViewById(R.id.NUMERO);
        salaHeader = (TextView)findViewById(R.id.SALA);
        mesaHeader = (TextView)findViewById(R.id.MESA);
        importeHeader = (TextView)findViewById(R.id.IMPORTE);
        clienteHeader = (TextView)findViewById(R.id.textView29);
        comensalesHeader = (TextView)findViewById(R.id.textView115);
        puestoHeader = (TextView)findViewById(R.id.PUESTO);
        operarioHeader = (TextView)findViewById(R.id.OPERARIO);
        conceptoHeader = (TextView)findViewById(R.id.CONCEPTO);
        // Every sort header gets a listener carrying the column it sorts by, except mesa and
        // concepto, which have their own listeners.
        horaHeader.setOnClickListener(new OrdenCuentasClickListener(this, "fecha_fin"));
        numeroHeader.setOnClickListener(new OrdenCuentasClickListener(this, "NUMERO"));
        salaHeader.setOnClickListener(new OrdenCuentasClickListener(this, "NOM_ZONA"));
        mesaHeader.setOnClickListener(new CierreCajaMesaSortClickListener(this));
        importeHeader.setOnClickListener(new OrdenCuentasClickListener(this, "TOTAL"));
        clienteHeader.setOnClickListener(new OrdenCuentasClickListener(this, "PROVEEDOR"));
        comensalesHeader.setOnClickListener(new OrdenCuentasClickListener(this, "KILOMETROS"));
        puestoHeader.setOnClickListener(new OrdenCuentasClickListener(this, "ID_PUESTO"));
        operarioHeader.setOnClickListener(new OrdenCuentasClickListener(this, "NOM_OPERARIO"));
        conceptoHeader.setOnClickListener(new CierreCajaConceptoSortClickListener(this));
        if(debugLog) Database.log("ENTRADACIERRE 14");
        // Landscape screens narrower than 1280 move the details panel into LinearLayout102 with
        // weight 10 and hide the expand button. Portrait hides the details panel.
        if(pendientes.modoHorizontal)
        {
            if(pendientes.anchoPantalla < 1280)
            {
                detallesPanel.setVisibility(View.GONE);
                ((LinearLayout)findViewById(R.id.LinearLayout224)).removeView(detallesPanel);
                ((LinearLayout)findViewById(R.id.LinearLayout102)).addView(detallesPanel);
                btnExpandir.setVisibility(View.GONE);
                detallesPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 10.0F));
            }
        }
        else
        {
            detallesPanel.setVisibility(View.GONE);
        }
        AppUtils.styleButton(btnOk);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        if(!pendientes.modoHorizontal)
        {
            webView.setHorizontalScrollBarEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }
        ((LinearLayout)findViewById(R.id.ly_ant)).setVisibility(View.GONE);
        // Each blind flag applies when its permission check does not return 1. Either flag is
        // enough, and both run the same layout change.
        if(Database.checkPermission(this, "NOCRCIEGO1", false) != 1 && pendientes.cierreCiego)
        {
            if(pendientes.modoHorizontal)
                activarModoCiego();
            else
                activarModoCiegoSimple();
        }
        if(Database.checkPermission(this, "NOCRCIEGO2", false) != 1 && pendientes.cierreCiego2)
        {
            if(pendientes.modoHorizontal)
                activarModoCiego();
            else
                activarModoCiegoSimple();
        }
        if(debugLog) Database.log("ENTRADACIERRE 15");
        // Runs before the background load finishes, so efectivoCalculado may still be 0 here;
        // cargarDatos recomputes the figures afterwards.
        recalcularDescuadre();
        if(debugLog) Database.log("ENTRADACIERRE 16");
        ProgressHelper.end();
        if(debugLog) Database.log("ENTRADACIERRE 17");
    }

    // Bit 1: imprimir en el cierre
    private boolean isBitOneSet(ParamValue param)
    {
        // Examples: an enabled value of 1 or 3 gives true, 2 gives false, and a disabled parameter
        // always gives false.
        return param.isEnabled() && (param.intValue() & 1) != 0;
    }

    // Bit 2: incluir en el correo; sin valor cuenta como activo
    private boolean isBitTwoSet(ParamValue param)
    {
        // Examples: an enabled value of 2 or 3 gives true and 1 gives false, while 0 or an empty
        // value also gives true.
        return param.isEnabled()
            && ((param.intValue() & 2) != 0 || param.stringValue().isEmpty() || param.intValue() == 0);
    }

    private void recargarTrasCierre()
    {
        // Reload after a close, run on the UI thread from realizarCierre.
        cargarDatos();
    }

    private void recargarTrasCorreo()
    {
        // Reload before mailing, run on the UI thread from imprimirInformesCierre.
        cargarDatos();
    }

    private void onNoCajonAuto()
    {
        // Declining the drawer step still posts finalizarCierre to the UI thread.
        UiThread.post(() -> finalizarCierre());
    }
}
