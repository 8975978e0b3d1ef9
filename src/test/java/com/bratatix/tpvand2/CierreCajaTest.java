package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import android.os.Environment;
import android.view.View;

import app.model.ConstantTable;
import app.model.PaymentMethod;

import com.bratatix.cajonaut.remote.RemoteRequest;
import com.bratatix.tpvand2.fragments.AnotarPagoCobroFragment;
import com.bratatix.tpvand2.fragments.ImprimirInformesCierreFragment;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.Statement;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import jxl.Workbook;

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

import printerhost.TcpPrinterStandIn;
import standins.drawer.CashRecyclerStandIn;
import standins.mail.SmtpStandIn;
import zutils.android.activities.ShimActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cash closing screen after two cash sales and one card sale: the drawer counted, the till
 * closed (Z) with its totals per payment method, and the closing opened again as a previous one;
 * the previous closings list handing one back; the closings report.
 */
@RunWith(RobolectricTestRunner.class)
public class CierreCajaTest {
    private static final String DB = "tpv_closingtest";
    private ActivityController<cierrecaja> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')");
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO, SERIETKT, CAMBIO1, MAILENCIERRE) VALUES (1, 1, 'BARRA', 1, 'B', '50', '0')");
            st.execute("REPLACE INTO cl011997 (ID, NOMBRE, TIPO) VALUES (1, 'ANA', 'EMPLEADO')");
            st.execute("REPLACE INTO fcobros (ID, CODIGO, NOMBRE, NUMERO, TIPO, ACTIVA) VALUES (1, 'C', 'EFECTIVO', 0, 0, '1'), (2, 'D', 'TARJETA', 1, 4, '1')");
            st.execute("INSERT INTO p1011997 (N_PARTE, SERIE, NUMERO, FECHA_FIN, ENLAZADO, TOTAL, IMPORTE, IVA, ID_PUESTO, PUNTOVENTA, ID_DEFECTO, IDCOBRO) VALUES"
                + " (1, 'B', 1, NOW(), 'S', 10, 9.09, 0.91, 1, 1, 1, 'C'), (2, 'B', 2, NOW(), 'S', 5, 4.55, 0.45, 1, 1, 1, 'C'),"
                + " (3, 'B', 3, NOW(), 'S', 20, 18.18, 1.82, 1, 1, 1, 'D')");
            st.execute("INSERT INTO cobros_p1 (IDCOBRO, N_PARTE, PUNTOVENTA, IMPORTE, ENTREGA, CAMBIO, ID_PUESTO, ID_CIERRE) VALUES"
                + " ('C', 1, 1, 10, 20, 10, 1, 0), ('C', 2, 1, 5, 5, 0, 1, 0), ('D', 3, 1, 20, 20, 0, 1, 0)");
        }
        pendientes.idPuesto = "1";
        pendientes.puestos = "1";
        pendientes.idOperario = "1";
        pendientes.noImprimirCierre = true;
        pendientes.formasCobro.clear();
        pendientes.formasCobro.addAll(PaymentMethod.loadAll());
    }

    @After
    public void close() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        DatabaseHelper.release();
        if (printer != null) {
            printer.close();
            ConstantTable.mainPrinterIp.setValue(printerIp);
            ConstantTable.mainPrinterType.setValue(printerType);
        }
        pendientes.cierreCiego = false;
        pendientes.modoHorizontal = horizontal;
        Database.tipoCajon = "";
        ConstantTable.CIERRECAJAUT.setActive(false);
    }

    private TcpPrinterStandIn printer;
    private String printerIp, printerType;
    private final boolean horizontal = pendientes.modoHorizontal;

    /** The main printer pointed at a TCP printer stand-in. */
    private void printerStandIn() throws Exception {
        File out = File.createTempFile("closing", ".bin");
        out.deleteOnExit();
        printer = new TcpPrinterStandIn(0, out);
        printerIp = ConstantTable.mainPrinterIp.getValue();
        printerType = ConstantTable.mainPrinterType.getValue();
        ConstantTable.mainPrinterType.setValue("0");
        ConstantTable.mainPrinterIp.setValue("127.0.0.1:" + printer.port());
    }

    /** What the printer stand-in got, once it matches until (a regex). */
    private String printed(String until) throws Exception {
        waitFor(() -> new String(printer.awaitJobs(1, 1), PrinterHelper.CHARSET).matches("(?s).*" + until + ".*"));
        return new String(printer.awaitJobs(1, 1), PrinterHelper.CHARSET);
    }

    private static void tap(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers yes to the question the closing button asks, and waits for the closing row. */
    private static void confirmClosing() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> number("SELECT COUNT(*) FROM cierres WHERE NUMERO > 0") == 1);
    }

    /**
     * Shows the app's dialogs that came over shim screens (those of an earlier test included) until
     * the one whose message starts so, and answers it yes.
     */
    private static void answerYes(String message) throws Exception {
        boolean[] found = new boolean[1];
        waitFor(() -> {
            for (Intent i; !found[0] && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (!ShimActivity.class.getName().equals(i.getComponent().getClassName())) continue;
                Robolectric.buildActivity(ShimActivity.class, i).setup();
                AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
                if (found[0] = String.valueOf(shadowOf(shown).getMessage()).startsWith(message)) {
                    shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
            }
            return found[0];
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static double amount(android.view.View view) {
        return Double.parseDouble(((TextView) view).getText().toString().replace(',', '.'));
    }

    private static int number(String sql) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    @Test
    public void closingRecordsTotalsPerPaymentMethodAndOpensAgain() throws Exception {
        printerStandIn();
        pendientes.noImprimirCierre = false;
        controller = Robolectric.buildActivity(cierrecaja.class).setup();
        cierrecaja screen = controller.get();
        waitFor(() -> screen.cuentas.size() == 3);
        assertEquals(35.00, amount(screen.findViewById(R.id.text_totalventas)), 0.001);
        String shown = new String(java.nio.file.Files.readAllBytes(cierrecaja.CIERRE_HTML_FILE.toPath()), "UTF-8");
        assertTrue(shown, shown.contains("PRE-CIERRE (X)") && shown.contains("TARJETA") && shown.contains("35.00"));
        // 50 of change and 15 of cash sales: 65 in the drawer; 60 counted leaves -5
        screen.contadoInput.setText("60");
        assertEquals(65.00, amount(screen.findViewById(R.id.text_efectivoencajon)), 0.001);
        assertEquals(-5.00, amount(screen.findViewById(R.id.text_descuadre)), 0.001);

        screen.findViewById(R.id.Button_Cierre).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> number("SELECT COUNT(*) FROM cierres WHERE NUMERO > 0") == 1);
        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT ID, IMPORTE, CAJA, TARJETA, CAMBIO, CONTADO, PUESTO FROM cierres")) {
            assertTrue(rs.next());
            int id = rs.getInt("ID");
            assertEquals(35, rs.getDouble("IMPORTE"), 0.001);
            assertEquals(15, rs.getDouble("CAJA"), 0.001);
            assertEquals(20, rs.getDouble("TARJETA"), 0.001);
            assertEquals(50, rs.getDouble("CAMBIO"), 0.001);
            assertEquals(60, rs.getDouble("CONTADO"), 0.001);
            assertEquals(1, rs.getInt("PUESTO"));
            assertEquals(3, number("SELECT COUNT(*) FROM p1011997 WHERE ID_CIERRE = " + id));
            assertEquals(3, number("SELECT COUNT(*) FROM cobros_p1 WHERE ID_CIERRE = " + id));
            // the Z closing is printed with its totals per method and the difference
            String text = printed("CIERRE \\(Z\\).*DESCUADRE\\s+-5[.,]00");
            assertTrue(text, text.matches("(?s).*EFECTIVO\\s+2\\s+15[.,]00.*TARJETA\\s+1\\s+20[.,]00.*TOTAL VENTAS\\s+35[.,]00.*"));
            answerYes("Ha finalizado el cierre de caja.");

            // a previous closing, picked in cierresanteriores, comes back with its count
            screen.cuentas.clear();
            screen.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("id_cierre", "" + id));
            waitFor(() -> screen.cuentas.size() == 3);
            assertEquals(screen.getString(R.string.CERRADA), ((TextView) screen.findViewById(R.id.text_estado)).getText().toString());
            assertEquals("60", screen.contadoInput.getText().toString());
        }
    }

    /**
     * On the payment methods the new database seeds (cash and card replaced above), the sales
     * screen's menu opens the closing, whose X names every method and no nameless one.
     */
    @Test
    public void preClosingFromTheSalesScreenNamesTheSeededMethods() throws Exception {
        ActivityController<pendientes> sales = Robolectric.buildActivity(pendientes.class).setup();
        sales.get().findViewById(R.id.pend_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_CERRAR_CAJA).performClick();
        controller = Robolectric.buildActivity(cierrecaja.class, shadowOf(sales.get()).getNextStartedActivity()).setup();
        cierrecaja screen = controller.get();
        waitFor(() -> screen.cuentas.size() == 3);
        printerStandIn();
        tap(screen.findViewById(R.id.button_Imprimir));
        String text = printed("PRE-CIERRE \\(X\\).*DESCUADRE");
        assertTrue(text, text.matches("(?s).*EFECTIVO\\s+2\\s+15[.,]00.*TARJETA\\s+1\\s+20[.,]00.*CAJON AUTOMATICO.*PENDIENTE COBRO.*INVITACION.*CHEQUE RESTAURANTE.*OTROS.*"));
        assertFalse(text, text.matches("(?s).*\\n +0 +0[.,]00\\n.*"));
        sales.pause().stop().destroy();
    }

    /**
     * Started as the app starts: the station's ticket series set on its card (options hub, PUESTOS); once the hub
     * closes the sales screen numbers two tickets in it, and the closing's first and last ticket are theirs.
     */
    @Test
    public void ticketsTakeTheStationsSeriesAndTheClosingReadsIt() throws Exception {
        Screens.startOnNewDatabase(DB);
        DatabaseHelper.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
        DatabaseHelper.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'AGUA', '7', 1.50, '1', 0)");
        ActivityController<pendientes> sales = Robolectric.buildActivity(pendientes.class).setup();
        ActivityController<opciones> hub = Screens.openHub(sales);
        puesto station = Screens.stationCard(hub.get());
        ((TextView) station.findViewById(R.id.ET_SERIETKT)).setText("C");
        station.findViewById(R.id.button_guardar).performClick();
        Screens.closeHub(hub, sales);
        pendientes screen = sales.get();
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.pend_new).performClick();
            screen.findViewById(R.id.pend_articles).findViewWithTag("ART70").performClick();
            screen.findViewById(R.id.pend_cash).performClick();
        }
        assertEquals("C1,C2", TestDatabase.row("SELECT GROUP_CONCAT(SERIE, NUMERO ORDER BY NUMERO) FROM p1011997 WHERE ENLAZADO = 'S'").getString(1));
        screen.findViewById(R.id.pend_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_CERRAR_CAJA).performClick();
        controller = Robolectric.buildActivity(cierrecaja.class, shadowOf(screen).getNextStartedActivity()).setup();
        waitFor(() -> controller.get().cuentas.size() == 2);
        assertEquals(1, controller.get().ticketMenor);
        assertEquals(2, controller.get().ticketMayor);
        sales.pause().stop().destroy();
    }

    @Test
    public void drawerCountedByDenominationsFillsTheCount() throws Exception {
        controller = Robolectric.buildActivity(cierrecaja.class).setup();
        cierrecaja screen = controller.get();
        waitFor(() -> screen.cuentas.size() == 3);
        screen.findViewById(R.id.denominacionesContadoButton).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // the Loomis keypad takes the quantity, the denomination sets its row: one 50, two 5;
        // the bound buttons are debounced until the main looper runs
        for (int id : new int[] {R.id.btn1, R.id.euro5000Image, R.id.btn2, R.id.euro500Image, R.id.okButton}) {
            dialog.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(60, Double.parseDouble(screen.contadoInput.getText().toString().replace(',', '.')), 0.001);
        assertEquals(Long.valueOf(2), screen.monedasContado.get(500));
        assertEquals(-5.00, amount(screen.findViewById(R.id.text_descuadre)), 0.001);
    }

    @Test
    public void previousClosingIsHandedBack() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO cierres (ID, NUMERO, FECHA, FECHA_INT, IMPORTE, CAJA, PUESTO) VALUES (7, 1, CURDATE(), NOW(), 35, 15, 1)");
        }
        ActivityController<cierresanteriores> list = Robolectric.buildActivity(cierresanteriores.class).setup();
        cierresanteriores screen = list.get();
        assertEquals(1, (int) screen.rowCount);
        ((ListView) screen.findViewById(R.id.list_cuentas)).setItemChecked(0, true);
        screen.findViewById(R.id.Button_Seleccionar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("7", shadowOf(screen).getResultIntent().getStringExtra("id_cierre"));
        list.pause().stop().destroy();
    }

    @Test
    public void closingsReportListsClosingsWithTheirMethods() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO cierres (ID, NUMERO, FECHA, FECHA_INT, IMPORTE, CAJA, CAMBIO, CONTADO, PAGOS, COBROS, PUESTO) VALUES (7, 1, CURDATE(), NOW(), 35, 15, 50, 60, 0, 0, 1)");
            st.execute("UPDATE p1011997 SET ID_CIERRE = 7");
        }
        ActivityController<informe_cierres_de_caja> report = Robolectric.buildActivity(informe_cierres_de_caja.class).setup();
        informe_cierres_de_caja screen = report.get();
        screen.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(1, screen.cierres.size());
        CashClosing closing = screen.cierres.get(0);
        assertEquals(35, closing.total, 0.001);
        assertEquals(-5, closing.difference, 0.001);
        assertEquals(15, closing.linesByCode.get("C").amount, 0.001);
        assertEquals(20, closing.linesByCode.get("D").amount, 0.001);
        assertEquals(35.00, amount(screen.findViewById(R.id.text_totalventas)), 0.001);
        report.pause().stop().destroy();
    }

    @Test
    public void chosenClosingReportsArePrinted() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO b4011997 (CLAVE, ESTADO, ID_PUESTO, ID_CIERRE, FECHA, CONCEPTO, IMPORTE, ID_FCOBRO) VALUES ('TC', '0', 1, 0, NOW(), 'DEUDA ANA', 12, 1)");
        }
        printerStandIn();
        controller = Robolectric.buildActivity(cierrecaja.class).setup();
        cierrecaja screen = controller.get();
        waitFor(() -> screen.cuentas.size() == 3);
        tap(screen.findViewById(R.id.Button_Imprimir_Informes));
        ImprimirInformesCierreFragment choice = (ImprimirInformesCierreFragment) screen.getSupportFragmentManager()
            .findFragmentByTag(AnotarPagoCobroFragment.class.getName());
        View print = choice.getView().findViewById(R.id.printButton);
        assertFalse(print.isEnabled());
        tap(choice.getView().findViewById(R.id.rotacionMesasCheck));
        tap(choice.getView().findViewById(R.id.cobrosPagosCheck));
        tap(print);
        String text = printed("LISTADO DE TICKETS.*TOTAL\\s+35[.,]00");
        assertTrue(text, text.contains("COBROS DE CAJA") && text.matches("(?s).*EFECTIVO\\s+DEUDA ANA\\s+12[.,]00.*"));
        assertTrue(text, text.contains("PRE-CIERRE (X)") && text.contains("B-1") && text.contains("B-2") && text.contains("B-3"));
    }

    @Test
    public void closingIsMailedThroughTheStationsSmtpServer() throws Exception {
        try (SmtpStandIn smtp = new SmtpStandIn(0); Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("UPDATE puestos SET SMTP_SERVER = '127.0.0.1', SMTP_PORT = '" + smtp.port()
                + "', MAILDESDE = 'tpv@bar.test', MAIL_DESTINATARIO = 'jefe@bar.test' WHERE ID = 1");
            app.migration.ParameterManager.reload();
            controller = Robolectric.buildActivity(cierrecaja.class).setup();
            cierrecaja screen = controller.get();
            waitFor(() -> screen.cuentas.size() == 3);
            screen.contadoInput.setText("60");
            tap(screen.findViewById(R.id.showMenuButton));
            ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.optionsMenuList);
            menu.measure(0, 0);
            menu.layout(0, 0, 600, 400);
            assertEquals("Mail", ((TextView) menu.getChildAt(0).findViewById(R.id.optionsMenuText)).getText().toString());
            tap(menu.getChildAt(0));
            waitFor(() -> !smtp.awaitMessages(1, 1).isEmpty());
            assertEquals("jefe@bar.test", smtp.recipients().get(0));
            MimeMessage mail = new MimeMessage(null, new ByteArrayInputStream(smtp.awaitMessages(1, 0).get(0).getBytes("ISO-8859-1")));
            assertTrue(mail.getSubject(), mail.getSubject().startsWith("CIERRE DE CAJA DE: "));
            String html = (String) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent();
            assertTrue(html, html.contains("PRE-CIERRE (X)") && html.matches("(?s).*TOTAL VENTAS\\s+35[.,]00.*"));
            assertTrue(html, html.matches("(?s).*EFECTIVO\\s+2\\s+15[.,]00.*") && html.matches("(?s).*TARJETA\\s+1\\s+20[.,]00.*"));
            assertTrue(html, html.matches("(?s).*DESCUADRE\\s+-5[.,]00.*"));
        }
    }

    @Test
    public void blindClosingHidesTheDifferenceAndPrintsOnlyTheCount() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO permisos (CODIGO, ACCESO) VALUES ('NOCRCIEGO1', 0)");
        }
        printerStandIn();
        pendientes.cierreCiego = true;
        pendientes.modoHorizontal = true;
        pendientes.noImprimirCierre = false;
        controller = Robolectric.buildActivity(cierrecaja.class).setup();
        cierrecaja screen = controller.get();
        waitFor(() -> screen.cuentas.size() == 3);
        // what the till should hold is not shown, only the count is taken
        assertEquals("CIERRE DE CAJA CIEGO", ((TextView) screen.findViewById(R.id.textTitulo)).getText().toString());
        assertFalse(screen.findViewById(R.id.text_descuadre).isShown() || screen.findViewById(R.id.text_efectivoencajon).isShown()
            || screen.findViewById(R.id.text_totalventas).isShown() || screen.findViewById(R.id.button_Imprimir).isShown());
        assertTrue(screen.contadoInput.isShown());
        screen.contadoInput.setText("60");
        tap(screen.findViewById(R.id.Button_Cierre));
        confirmClosing();
        assertEquals(60, number("SELECT CONTADO FROM cierres"));
        String text = printed("CONTADO\\s+60[.,]00\\s");
        assertTrue(text, text.contains("NOFIF. CIERRE (Z)") && text.matches("(?s).*CONTADO\\s+60[.,]00.*"));
        assertFalse(text, text.contains("DESCUADRE") || text.contains("TARJETA") || text.contains("65"));
        answerYes("Ha finalizado el cierre de caja.");
    }

    /**
     * Closes the till with the recycler in use and says yes to going to its emptying screen; the
     * id of the closing. The recycler's last state (two 5 and three 10) is recorded with it.
     */
    private int closeWithRecycler(int port) throws Exception {
        RemoteRequest.port = port;
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO cajonaut (FECHA, PUESTO, ACCION, ID_CIERRE_CAJA, DENOMS, QUANTITIES, IMPORTE) VALUES (NOW(), 1, 'VENTA', 0, '500,1000', '2,3', 40)");
        }
        app.migration.ParameterManager.reload();
        Database.tipoCajon = "100";
        ConstantTable.CIERRECAJAUT.setActive(true);
        pendientes.contexto = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(cierrecaja.class).setup();
        waitFor(() -> controller.get().cuentas.size() == 3);
        tap(controller.get().findViewById(R.id.Button_Cierre));
        confirmClosing();
        int id = number("SELECT ID FROM cierres");
        assertEquals(1, number("SELECT COUNT(*) FROM cajonaut WHERE ACCION = 'CIERRE' AND QUANTITIES = '2,3' AND ID_CIERRE_CAJA = " + id));
        answerYes("¿Desea ir a la pantalla de cierre del cajón automático?");
        return id;
    }

    @Test
    public void closingHandsTheCashRecyclerOnToItsEmptyingScreen() throws Exception {
        try (CashRecyclerStandIn recycler = new CashRecyclerStandIn(0, "500,1000", "2,3")) {
            int id = closeWithRecycler(recycler.port());
            cierrecaja screen = controller.get();
            // the recycler answers, and its emptying screen opens
            org.robolectric.shadows.ShadowActivity.IntentForResult[] next = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
            waitFor(() -> {
                for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
                    if (r.requestCode == 2000) next[0] = r;
                }
                return next[0] != null;
            });
            assertEquals("com.bratatix.cajonaut.activities.EmptyDrawerByValueActivity", next[0].intent.getComponent().getClassName());
            // back from it, the closing takes the recycler's moves and ends
            screen.onActivityResult(2000, Activity.RESULT_OK, null);
            answerYes("Ha finalizado el cierre de caja.");
            assertEquals(2, number("SELECT COUNT(*) FROM cajonaut WHERE ID_CIERRE_CAJA = " + id));
        }
    }

    @Test
    public void unreachableRecyclerIsReportedAndTheClosingStillEnds() throws Exception {
        CashRecyclerStandIn recycler = new CashRecyclerStandIn(0, "500", "1");
        recycler.close();
        int id = closeWithRecycler(recycler.port());
        answerYes("Error del cajón automático: ");
        answerYes("Ha finalizado el cierre de caja.");
        assertEquals(2, number("SELECT COUNT(*) FROM cajonaut WHERE ID_CIERRE_CAJA = " + id));
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(controller.get()).getNextStartedActivityForResult()) != null; ) {
            assertFalse(r.intent.toString(), r.requestCode == 2000);
        }
    }

    @Test
    public void closingsReportIsExportedToExcel() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO cierres (ID, NUMERO, FECHA, FECHA_INT, IMPORTE, CAJA, CAMBIO, CONTADO, PAGOS, COBROS, PUESTO) VALUES (7, 1, CURDATE(), NOW(), 35, 15, 50, 60, 4, 2, 1)");
            st.execute("UPDATE p1011997 SET ID_CIERRE = 7");
        }
        ActivityController<informe_cierres_de_caja> report = Robolectric.buildActivity(informe_cierres_de_caja.class).setup();
        File dir = Environment.getExternalStorageDirectory();
        tap(report.get().findViewById(R.id.BT_EXCEL));
        File[] xls = dir.listFiles((d, name) -> name.startsWith("CIERRES DE CAJA ") && name.endsWith(".xls"));
        assertEquals(java.util.Arrays.toString(dir.list()), 1, xls.length);
        Workbook book = Workbook.getWorkbook(xls[0]);
        StringBuilder cells = new StringBuilder();
        for (int r = 0; r < book.getSheet(0).getRows(); r++) {
            for (jxl.Cell c : book.getSheet(0).getRow(r)) cells.append(c.getContents()).append('|');
            cells.append('\n');
        }
        book.close();
        xls[0].delete();
        assertTrue(cells.toString(), cells.toString().contains("CIERRES DE CAJA"));
        assertTrue(cells.toString(), cells.toString().contains("|TOTAL|EFECTIVO|TARJETA|") && cells.toString().contains("|60|-3|4|2|35|15|20|"));
        // the totals row sums the count, payments and receipts with the sales
        assertTrue(cells.toString(), cells.toString().contains("\n|||7||60|-3|4|2|35|15|20|"));
        report.pause().stop().destroy();
    }
}
