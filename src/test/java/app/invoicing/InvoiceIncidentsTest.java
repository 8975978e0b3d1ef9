package app.invoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.billing.RecordType;
import app.billing.RegistroEstado;
import app.rules.InvoiceRule;
import app.migration.ParameterManager;
import app.migration.TicketPrinter2;
import app.model.ConstantTable;
import app.upload.RecordListModel;
import app.upload.UploadRecord;
import app.upload.UploadStatus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.bratatix.loomis.R;
import app.config.AppInfo;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.cliente;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.pantallaincidenciasfacturas.PantallaIncidenciasFacturasActivity;
import com.bratatix.tpvand2.pantallaincidenciasfacturas.PantallaRectificacionMasivaActivity;

import core.AppContext;
import invoicing.RectificationModel;
import synora.taxreporting.aeat.AeatEntorno;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import printerhost.TcpPrinterStandIn;
import standins.aeat.AeatStandIn;
import weltetor.AeatCertificate;
import weltetor.AeatService;
import weltetor.TestCertificate;
import zutils.android.activities.ShimActivity;

/**
 * Invoice records as the app joins them, with the sales screen started as the app starts it: two
 * full invoices made on the client's screen get two chained records, the senders submit them to the
 * tax authority's stand-in, the incidents screen lists them accepted, shows a record's file and its
 * upload's request and answer, and annuls one from its menu; a ticket printed with VERI*FACTU on
 * carries its record's QR; and the mass rectification wizard, opened from the incidents screen,
 * issues for a sale a rule changes a cancelling and a recalculated sale.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceIncidentsTest {
    private static final String DB = "tpv_invoice_records";
    private ActivityController<pendientes> sales;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        ParameterManager.reload();
    }

    @After
    public void close() {
        if (sales != null) sales.pause().stop().destroy();
        // The record senders started by a test are the app's background threads: stop them here.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ud.AltaSender || t instanceof ud.AnulacionSender || t instanceof ud.CancelSender) {
                t.interrupt();
            }
        }
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS.setActive(false);
        ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL.setActive(false);
        AeatService.serviceHost = null;
        try {
            DatabaseHelper.getConnection().rollback();
            DatabaseHelper.getConnection().setAutoCommit(true);
        } catch (Exception ignored) {
        }
        DatabaseHelper.release();
    }

    /** A company, a client and two of the client's tickets; invoice records switched on as the sales screen starts them. */
    private static void companyClientAndTickets() throws Exception {
        Statement st = DatabaseHelper.getConnection().createStatement();
        st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO, SERIEFACTPV) VALUES (1, 1, 'BARRA', 1, 'F')");
        st.execute("INSERT INTO empresas (ID, PTOSVENTA, NOMBRE, NOMBRE_FISCAL, NOMBRE_SIN_APELLIDOS, APELLIDO1, APELLIDO2, NIF, PAIS)"
                + " VALUES (1, '1', 'BAR', 'EMPRESA PRUEBA SL', '', '', '', 'B12345674', 'ES')");
        st.execute("INSERT INTO ivas (CODIGO, DESCRIPCIO, TIPO) VALUES ('G', 'GENERAL', 21)");
        st.execute("REPLACE INTO cl011997 (ID, NOMBRE, NOM_FAC, NOM_SIN_APELLIDOS_FAC, APELLIDO1_FAC, APELLIDO2_FAC, CP_FAC, DOM_FAC, CIF, TIPO, BORRADO)"
                + " VALUES (6, 'ANA', 'ANA RUIZ', 'ANA', 'RUIZ', '', '27001', 'RUA 1', '12345678Z', 'CLIENTE', 0)");
        st.execute("INSERT INTO p1011997 (N_PARTE, SERIE, NUMERO, ENLAZADO, CODCLIENTE, PUNTOVENTA, FECHA_FIN, FECHA_FAC, TIPO_DOCUMENTO, OBSERVACI2, IMPORTE, NETO, IVA, TOTAL, EMPRESA_NIF, EMPRESA_NOMBRE_FACT,"
                + " EMPRESA_NOMBRE_SIN_APELLIDOS_FACT, EMPRESA_APELLIDO1_FACT, EMPRESA_APELLIDO2_FACT) VALUES (11, 'T', 1, 'S', '6', 1, NOW(), NOW(), 'F2', '', 10, 10, 2.1, 12.1,"
                + " 'B12345674', 'EMPRESA PRUEBA SL', '', '', ''), (12, 'T', 2, 'S', '6', 1, NOW(), NOW(), 'F2', '', 10, 10, 2.1, 12.1, 'B12345674', 'EMPRESA PRUEBA SL', '', '', '')");
        st.execute("INSERT INTO p2011997 (N_PARTE, DESCRIP, CANTIDAD, PRE_VENT, IVAINC, IMPORTE, TIVA, IVA, IMPOIVA)"
                + " VALUES (11, 'CAFE', 2, 6.05, 1, 12.1, 'G', 21, 2.1), (12, 'TE', 2, 6.05, 1, 12.1, 'G', 21, 2.1)");
        ParameterManager.reload();
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(true);
        ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS.setActive(true);
    }

    /** The sales screen as the app starts it: it sets up the invoice-record service and, on the main terminal, starts its senders. */
    private AppContext startSalesScreen() {
        if (sales != null) sales.pause().stop().destroy();
        sales = Robolectric.buildActivity(pendientes.class).setup();
        return pendientes.appContext;
    }

    /** Selects the row and picks the menu entry of the incidents screen. */
    private static void menu(PantallaIncidenciasFacturasActivity screen, int row, int item) {
        ListView rows = screen.findViewById(R.id.list);
        CheckBox check = rows.getAdapter().getView(row, null, rows).findViewById(R.id.selected);
        if (!check.isChecked()) {
            check.performClick();
        }
        screen.findViewById(R.id.masButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    /** The dialog the app shows over a shim screen when it has none at hand. */
    private static AlertDialog shimDialog() {
        Intent shim;
        do {
            shim = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!shim.getComponent().getClassName().equals(ShimActivity.class.getName()));
        Robolectric.buildActivity(ShimActivity.class, shim).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Closes the client's first open ticket into a full invoice from the client's screen, as the app does. */
    private static void invoiceFirstTicket() {
        cliente screen = Robolectric.buildActivity(cliente.class, new Intent().putExtra("id_cliente", "6")).setup().get();
        screen.findViewById(R.id.BT_FACTURAR).performClick();
        ListView tickets = screen.findViewById(R.id.list_facturas_simplificadas);
        tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.CheckBox01).performClick();
        screen.findViewById(R.id.CHK_NOIMPRIMIR_AL_FACTURAR).performClick();
        screen.findViewById(R.id.BT_CREAR_FRA_COMPLETA).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twoFullInvoicesAreRecordedChainedSentAndListed() throws Exception {
        AeatStandIn aeat = new AeatStandIn(0);
        AeatService.serviceHost = "http://127.0.0.1:" + aeat.port();
        File dir = Files.createTempDirectory("weltetor").toFile();
        AppInfo.dataDir = dir.getPath();
        File p12 = new File(dir, "cert.p12");
        TestCertificate.make(p12, "EMPRESA PRUEBA - 99999910G");
        AeatCertificate.installCertificate(p12, "secreto");
        companyClientAndTickets();
        startSalesScreen();

        invoiceFirstTicket();
        invoiceFirstTicket();
        ResultSet rs = DatabaseHelper.getConnection().createStatement().executeQuery("SELECT orden_encadenamiento, huella, xml FROM aeat_registros_facturacion ORDER BY id");
        assertTrue(rs.next());
        String firstHash = rs.getString(2);
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(1));
        assertTrue(rs.getString(3).contains("<sum1:Huella>" + firstHash + "</sum1:Huella>"));
        assertFalse(rs.next());

        // Started as the main terminal, the sales screen starts the senders, which send the waiting records at once;
        // the incidents screen lists them accepted.
        ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL.setActive(true);
        startSalesScreen();
        for (int i = 0; i < 100 && !accepted(2); i++) {
            Thread.sleep(100);
        }
        PantallaIncidenciasFacturasActivity screen = Robolectric.buildActivity(PantallaIncidenciasFacturasActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.list);
        // The two invoices first, then the two tickets they replaced, which have no record of their own.
        assertEquals(4, rows.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            UploadRecord row = (UploadRecord) rows.getAdapter().getItem(i);
            assertEquals("V1", row.code);
            assertEquals(UploadStatus.ACEPTADO, row.status);
            assertTrue(row.note.startsWith("ACEPTADO"));
        }

        // The newest invoice's record file and the request and answer of its upload, from the screen's menu.
        menu(screen, 0, 90);
        String xml = shadowOf(shimDialog()).getMessage().toString();
        assertTrue(xml, xml.startsWith("<") && xml.contains("<sum1:Huella>"));
        menu(screen, 0, 200);
        String log = shadowOf(shimDialog()).getMessage().toString();
        assertTrue(log, log.startsWith("== PETICION ==") && log.contains("== RESPUESTA ==") && log.contains("Correcto"));

        // Annulling the newest invoice from the screen's menu adds an annulment record to the chain, which goes on
        // across the restart of the sales screen.
        menu(screen, 0, 300);
        shimDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        rs = DatabaseHelper.getConnection().createStatement().executeQuery("SELECT tipo, orden_encadenamiento, estado, id_factura,"
                + " (SELECT MAX(anulado) FROM aeat_registros_facturacion) FROM aeat_registros_facturacion ORDER BY id DESC LIMIT 1");
        assertTrue(rs.next());
        assertEquals(RecordType.ANULACION.code, rs.getString(1));
        assertEquals(3, rs.getInt(2));
        assertEquals(RegistroEstado.SIN_SUBIR.code, rs.getString(3));
        assertEquals(((UploadRecord) rows.getAdapter().getItem(0)).number, rs.getInt(4));
        assertEquals(1, rs.getInt(5));
        aeat.stop();
        AeatCertificate.deleteCertificateFiles();
    }

    private static boolean accepted(int count) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false", "root", "")) {
            ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM aeat_registros_facturacion WHERE estado = '" + RegistroEstado.ACEPTADO.code + "'");
            rs.next();
            return rs.getInt(1) == count;
        }
    }

    @Test
    public void aRejectedRecordShowsItsErrorIsRetriedAndCorrected() throws Exception {
        companyClientAndTickets();
        startSalesScreen();
        Statement st = DatabaseHelper.getConnection().createStatement();
        st.execute("INSERT INTO aeat_registros_facturacion SET n_parte = 11, tipo = '" + RecordType.ALTA.code + "', entorno = '"
                + AeatEntorno.TEST.id + "', estado = '" + RegistroEstado.RECHAZADO.code + "', codigo_error_al_subir = '2001',"
                + " texto_error_al_subir = 'Huella incorrecta', numero_subsanacion = 1, orden_encadenamiento = 1, puntoventa = 1, fecha_creacion = NOW()");
        PantallaIncidenciasFacturasActivity screen = Robolectric.buildActivity(PantallaIncidenciasFacturasActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.list);
        int row = ((UploadRecord) rows.getAdapter().getItem(0)).number == 11 ? 0 : 1;
        assertEquals(UploadStatus.RECHAZADO, ((UploadRecord) rows.getAdapter().getItem(row)).status);

        menu(screen, row, 100);
        assertEquals("(2001) Huella incorrecta", shadowOf(shimDialog()).getMessage().toString());

        menu(screen, row, 80);
        ResultSet rs = DatabaseHelper.getConnection().createStatement().executeQuery("SELECT estado FROM aeat_registros_facturacion");
        assertTrue(rs.next());
        assertEquals(RegistroEstado.ERROR_REINTENTABLE.code, rs.getString(1));

        menu(screen, row, 250);
        shimDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        rs = DatabaseHelper.getConnection().createStatement().executeQuery("SELECT numero_subsanacion, subsanado, estado FROM aeat_registros_facturacion ORDER BY id");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(2));
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(1));
        assertEquals(RegistroEstado.SIN_SUBIR.code, rs.getString(3));
    }

    /** A ticket whose point of sale has no company fails its record, and the app's connection commits again after. */
    @Test
    public void aFailedRecordLeavesTheConnectionCommitting() throws Exception {
        companyClientAndTickets();
        AppContext context = startSalesScreen();
        Connection c = DatabaseHelper.getConnection();
        c.createStatement().execute("DELETE FROM empresas");
        assertThrows(RuntimeException.class, () -> context.weltetorService.buildAltaRecord(c, "p1", 11, false));
        assertTrue(c.getAutoCommit());
    }

    @Test
    public void aTicketPrintedWithVerifactuCarriesTheQrOfItsRecord() throws Exception {
        companyClientAndTickets();
        AppContext context = startSalesScreen();
        // The test begins behind the VERI*FACTU licence check by its own call.
        context.license.weltetorLicensed = context.license.moduleValid = true;
        File dir = Files.createTempDirectory("ticket").toFile();
        String[] printer = {ConstantTable.mainPrinterType.getValue(), ConstantTable.mainPrinterIp.getValue(), ConstantTable.mainPrinterEscapeCodeId.getValue(), AppInfo.baseDir};
        AppInfo.context = RuntimeEnvironment.getApplication();
        AppInfo.baseDir = dir.getPath();
        try (TcpPrinterStandIn stand = new TcpPrinterStandIn(0, new File(dir, "printed.bin"))) {
            ConstantTable.mainPrinterType.setValue("0");
            ConstantTable.mainPrinterIp.setValue("127.0.0.1:" + stand.port());
            ConstantTable.mainPrinterEscapeCodeId.setValue("0");
            new TicketPrinter2().printTicket(DatabaseHelper.getConnection(), 11, 0, false, false);
            String text = new String(stand.awaitJobs(1, 10000), "Cp850");
            assertTrue(text, text.contains("https://prewww2.aeat.es/wlpl/TIKE-CONT/ValidarQR?nif=B12345674&numserie=T%2F1&fecha="
                    + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + "&importe=12.10"));
            // The bundled ticket template passes VERI*FACTU's template check; a local copy without the QR does not.
            assertTrue(context.weltetorService.validateTemplates(false));
            new File(dir, "plantillas").mkdirs();
            Files.write(new File(dir, "plantillas/ticket01_solotexto.xml").toPath(), ("<template name=\"ticket01_solotexto\" type=\"text\" width=\"42\" version=\"5\">"
                    + "<row><block width=\"42\"><expr>TOTAL_TICK</expr></block></row></template>").getBytes("UTF-8"));
            assertFalse(context.weltetorService.validateTemplates(false));
        } finally {
            ConstantTable.mainPrinterType.setValue(printer[0]);
            ConstantTable.mainPrinterIp.setValue(printer[1]);
            ConstantTable.mainPrinterEscapeCodeId.setValue(printer[2]);
            AppInfo.baseDir = printer[3];
        }
    }

    @Test
    public void aSerieRuleIssuesTheCancellingAndTheRecalculatedSale() throws Exception {
        Connection c = DatabaseHelper.getConnection();
        Statement st = c.createStatement();
        st.executeUpdate("INSERT INTO p1011997 SET SERIE = 'A', NUMERO = 1, IMPORTE = 10, IVA = 2.1, NETO = 10, TOTAL = 12.1,"
                + " TIPO_DOCUMENTO = 'F2', ID_FACTURA = 0, ENLAZADO = 'S', FECHA_FIN = NOW(), PUNTOVENTA = 1", Statement.RETURN_GENERATED_KEYS);
        ResultSet keys = st.getGeneratedKeys();
        keys.next();
        int sale = keys.getInt(1);
        st.executeUpdate("INSERT INTO p2011997 SET N_PARTE = " + sale + ", DESCRIP = 'CAFE', CANTIDAD = 2, IMPORTE = 10, TIVA = 'G', IVA = 21");

        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(true);
        ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS.setActive(true);
        startSalesScreen();

        // The sale is selected on the incidents screen, whose rectify button opens the wizard.
        PantallaIncidenciasFacturasActivity incidents = Robolectric.buildActivity(PantallaIncidenciasFacturasActivity.class).setup().get();
        ListView rows = incidents.findViewById(R.id.list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.selected).performClick();
        incidents.findViewById(R.id.rectificarButton).performClick();
        PantallaRectificacionMasivaActivity screen = Robolectric.buildActivity(PantallaRectificacionMasivaActivity.class,
                shadowOf(incidents).getNextStartedActivityForResult().intent).setup().get();
        screen.findViewById(R.id.BT_ANADIR).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        ((CheckBox) rule.findViewById(R.id.cambiarSerieCheck)).setChecked(true);
        ((EditText) rule.findViewById(R.id.nuevaSerieEdit)).setText("R");
        rule.findViewById(R.id.ButtonOK).performClick();
        screen.findViewById(R.id.BT_SIGUIENTE).performClick();
        ListView preview = screen.findViewById(R.id.lineasList);
        assertEquals(1, preview.getAdapter().getCount());
        assertEquals("CAFE", ((RectificationLine) preview.getAdapter().getItem(0)).descripcion);
        screen.findViewById(R.id.BT_SIGUIENTE).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        ResultSet rs = DatabaseHelper.getConnection().createStatement().executeQuery("SELECT SERIE, TOTAL, TIPO_RECTIFICATIVA, (SELECT SUM(CANTIDAD) FROM p2011997 p2"
                + " WHERE p2.N_PARTE = p1.N_PARTE) FROM p1011997 p1 WHERE N_PARTE_ORIG = " + sale + " ORDER BY N_PARTE");
        assertTrue(rs.next());
        assertEquals("A", rs.getString(1));
        assertEquals(-12.1, rs.getDouble(2), 0.001);
        assertEquals("R1", rs.getString(3));
        assertEquals(-2, rs.getDouble(4), 0.001);
        assertTrue(rs.next());
        assertEquals("R", rs.getString(1));
        assertEquals(12.1, rs.getDouble(2), 0.001);
        assertEquals(2, rs.getDouble(4), 0.001);
        assertFalse(rs.next());
    }

    @Test
    public void aNewTotalRuleRectifiesASaleOfTotalZero() throws Exception {
        Statement st = DatabaseHelper.getConnection().createStatement();
        st.executeUpdate("INSERT INTO p1011997 SET SERIE = 'A', NUMERO = 1, IMPORTE = 0, IVA = 0, NETO = 0, TOTAL = 0,"
                + " TIPO_DOCUMENTO = 'F2', ID_FACTURA = 0, ENLAZADO = 'S', FECHA_FIN = NOW(), PUNTOVENTA = 1", Statement.RETURN_GENERATED_KEYS);
        ResultSet keys = st.getGeneratedKeys();
        keys.next();
        int sale = keys.getInt(1);
        st.executeUpdate("INSERT INTO p2011997 SET N_PARTE = " + sale + ", DESCRIP = 'CAFE INVITADO', CANTIDAD = 1, IMPORTE = 0, TIVA = 'G', IVA = 21");
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(true);
        ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS.setActive(true);

        // The rule the wizard's "new total" option makes, applied to the chosen sale as the wizard applies it.
        RectificationModel model = new RectificationModel(startSalesScreen());
        model.saleIds.add(sale);
        InvoiceRule rule = new InvoiceRule();
        rule.cambiarImporte = true;
        rule.nuevoImporte = 10;
        model.rules.add(rule);
        model.rectificationType = "R1";
        assertTrue(model.rectify());

        ResultSet rs = DatabaseHelper.getConnection().createStatement().executeQuery("SELECT TOTAL FROM p1011997 WHERE N_PARTE_ORIG = " + sale + " ORDER BY N_PARTE");
        assertTrue(rs.next());
        assertEquals(0, rs.getDouble(1), 0.001);
        assertTrue(rs.next());
        assertEquals(0, rs.getDouble(1), 0.001);
        assertFalse(rs.next());
    }

    /** The list filtered up to today shows a full invoice issued today after midnight. */
    @Test
    public void theListUpToTodayShowsTodaysFullInvoice() throws Exception {
        pendientes.puntoVenta = "1";
        DatabaseHelper.getConnection().createStatement().execute("INSERT INTO v1011997 (SERIE, N_FACTURA, TOTAL, FECHA_FAC, FECHA_FIN, PUNTOVENTA)"
                + " VALUES ('F', 1, 12.1, CURDATE(), CURDATE() + INTERVAL 12 HOUR, 1)");
        RecordListModel list = new RecordListModel(new AppContext(RuntimeEnvironment.getApplication()));
        list.filters.dateTo = new Date();
        list.loadPage();
        assertEquals(1, list.rows.size());
        assertEquals("V1", list.rows.get(0).code);
    }
}
