package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import app.billing.RegistroEstado;
import app.config.AppInfo;
import app.model.ConnectionSettings;
import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standins.aeat.AeatStandIn;
import standins.mail.SmtpStandIn;
import weltetor.AeatCertificate;
import weltetor.AeatService;
import weltetor.TestCertificate;

/**
 * Tickets of the sales screen made into a full invoice, started as the app starts it (numserie on a new database): two
 * tickets of two lines at two VAT rates, the client linked from the client label, charged in cash, invoiced from the
 * client's card (options hub, CLIENTES); with invoice records on, each ticket and the invoice get their record, sent to
 * the tax authority's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleInvoiceTest {
    private static final String DB = "tpv_saleinvoice";
    private ActivityController<pendientes> sales;

    @Before
    public void start() throws Exception {
        Screens.startOnNewDatabase(DB);
        Screens.enableClicks();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO ivas (CODIGO, DESCRIPCIO, TIPO) VALUES ('1', 'GENERAL', 21), ('2', 'REDUCIDO', 10)");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'CAVA', '7', 2.42, '1', 0), (71, 'AGUA', '7', 1.10, '2', 0)");
            st.execute("INSERT INTO cl011997 (ID, NOMBRE, NOM_FAC, NOM_SIN_APELLIDOS_FAC, APELLIDO1_FAC, APELLIDO2_FAC, CP_FAC, DOM_FAC, CIF, EMAIL, TIPO, BORRADO)"
                    + " VALUES (6, 'ANA', 'ANA RUIZ', 'ANA', 'RUIZ', '', '27001', 'RUA 1', '12345678Z', 'ana@cliente.test', 'CLIENTE', 0)");
        }
    }

    @After
    public void close() {
        if (sales != null) sales.pause().stop().destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ud.AltaSender || t instanceof ud.AnulacionSender || t instanceof ud.CancelSender) t.interrupt();
        }
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS.setActive(false);
        ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL.setActive(false);
        AeatService.serviceHost = null;
        pendientes.clientCode = "1";
        ConnectionSettings.mysqlDbName = "tpv";
        DatabaseHelper.release();
    }

    private pendientes salesScreen() {
        if (sales != null) sales.pause().stop().destroy();
        sales = Robolectric.buildActivity(pendientes.class).setup();
        return sales.get();
    }

    /** A ticket by taps: a new account, a line of each article, client 6 picked from the client label, charged in cash. */
    private static void ticket(pendientes screen) {
        screen.findViewById(R.id.pend_new).performClick();
        screen.findViewById(R.id.pend_articles).findViewWithTag("ART70").performClick();
        screen.findViewById(R.id.pend_articles).findViewWithTag("ART71").performClick();
        screen.findViewById(R.id.pend_client).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        clientes list = Robolectric.buildActivity(clientes.class, pick).setup().get();
        Screens.pickClient(list, "6");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.pend_cash).performClick();
    }

    /** Options hub (MAS) → CLIENTES → client 6 → FACTURAR, both tickets ticked → CREAR FRA COMPLETA, confirmed. */
    private static void invoiceBothTickets(pendientes screen) {
        createInvoice(screen, false);
        yes().performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View yes() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** As invoiceBothTickets, NO IMPRIMIR ticked unless print, up to the confirmation: the client's card. */
    private static cliente createInvoice(pendientes screen, boolean print) {
        cliente card = Screens.clientCard(screen, "6");
        card.findViewById(R.id.BT_FACTURAR).performClick();
        ListView tickets = card.findViewById(R.id.list_facturas_simplificadas);
        assertEquals(2, tickets.getAdapter().getCount());
        for (int i = 0; i < 2; i++) tickets.getAdapter().getView(i, null, tickets).findViewById(R.id.CheckBox01).performClick();
        if (!print) card.findViewById(R.id.CHK_NOIMPRIMIR_AL_FACTURAR).performClick();
        card.findViewById(R.id.BT_CREAR_FRA_COMPLETA).performClick();
        return card;
    }

    @Test
    public void ticketsOfTheSalesScreenMakeAFullInvoice() throws Exception {
        pendientes screen = salesScreen();
        ticket(screen);
        ticket(screen);
        invoiceBothTickets(screen);
        // each ticket 2.42 at 21% (base 2.00) and 1.10 at 10% (base 1.00)
        ResultSet invoice = TestDatabase.row("SELECT ID, NETO, IVA, TOTAL, CODCLIENTE FROM v1011997");
        assertEquals(6.00, invoice.getDouble(2), 0.001);
        assertEquals(1.04, invoice.getDouble(3), 0.001);
        assertEquals(7.04, invoice.getDouble(4), 0.001);
        assertEquals("6", invoice.getString(5));
        assertEquals(2, TestDatabase.row("SELECT COUNT(*) FROM p1011997 WHERE ENLAZADO = 'S' AND ID_FACTURA = " + invoice.getInt(1)).getInt(1));
    }

    /**
     * The full invoice printed after CREAR FRA COMPLETA and from IMPRIMIR of the card's full invoices, made into a PDF
     * from their menu and mailed to the client (MAIL) through the station's SMTP server: each has the invoice's number,
     * the client's NIF, both tickets' lines, the VAT by rate and the total.
     */
    @Test
    public void theFullInvoiceIsPrintedMadeIntoAPdfAndMailed() throws Exception {
        try (SmtpStandIn smtp = new SmtpStandIn(0); Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("UPDATE puestos SET SMTP_SERVER = '127.0.0.1', SMTP_PORT = '" + smtp.port() + "', MAILDESDE = 'tpv@bar.test' WHERE ID = 1");
            pendientes screen = salesScreen();
            ticket(screen);
            ticket(screen);
            cliente card = createInvoice(screen, true);
            String printed = Screens.printed(yes(), File.createTempFile("printer", ".bin"));
            String number = TestDatabase.row("SELECT CONCAT(SERIE, '/', N_FACTURA) FROM v1011997").getString(1);
            assertInvoice(number, printed);

            facturascompletas invoices = Screens.open(card, R.id.BT_FRAS_COMPLETAS, facturascompletas.class);
            ListView list = invoices.findViewById(R.id.list_cuentas);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertInvoice(number, Screens.printed(invoices.findViewById(R.id.button_Imprimir), File.createTempFile("printer", ".bin")));

            invoices.findViewById(R.id.BT_MAS).performClick();
            Screens.tapMenu("PDF FACTURA COMPLETA.");
            File pdf = new File(Environment.getExternalStorageDirectory(), "tpv/impresiones/Factura_" + number.replace('/', '-') + ".pdf");
            assertEquals("Factura guardada en " + pdf, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertInvoice(number, new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1));

            invoices.findViewById(R.id.Button02).performClick();
            MimeMessage mail = new MimeMessage(null, new ByteArrayInputStream(smtp.awaitMessages(1, 10_000).get(0).getBytes(StandardCharsets.ISO_8859_1)));
            assertEquals("[ana@cliente.test]", smtp.recipients().toString());
            assertEquals("Factura " + number.replace('/', '-'), mail.getSubject());
            assertInvoice(number, new String(IOUtils.toByteArray(((MimeMultipart) mail.getContent()).getBodyPart(1).getInputStream()), StandardCharsets.ISO_8859_1));
        }
    }

    /** The invoice as printed or rendered: its number, the client's NIF, two CAVA and two AGUA lines, VAT at 10% and 21%, the total. */
    private static void assertInvoice(String number, String text) {
        assertTrue(text, text.contains("Factura " + number) && text.contains("NIF 12345678Z"));
        assertEquals(text, 2, text.split("CAVA", -1).length - 1);
        assertEquals(text, 2, text.split("AGUA", -1).length - 1);
        assertTrue(text, text.matches("(?s).*10%.*2[.,]00.*0[.,]20.*2[.,]20.*21%.*4[.,]00.*0[.,]84.*4[.,]84.*TOTAL.*7[.,]04.*"));
    }

    @Test
    public void withInvoiceRecordsEachTicketAndTheInvoiceAreRecordedAndSent() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO empresas (ID, PTOSVENTA, NOMBRE, NOMBRE_FISCAL, NOMBRE_SIN_APELLIDOS, APELLIDO1, APELLIDO2, NIF, PAIS)"
                    + " VALUES (1, '1', 'BAR', 'EMPRESA PRUEBA SL', '', '', '', 'B12345674', 'ES')");
        }
        AeatStandIn aeat = new AeatStandIn(0);
        AeatService.serviceHost = "http://127.0.0.1:" + aeat.port();
        File dir = Files.createTempDirectory("weltetor").toFile();
        String dataDir = AppInfo.dataDir;
        AppInfo.dataDir = dir.getPath();
        File p12 = new File(dir, "cert.p12");
        TestCertificate.make(p12, "EMPRESA PRUEBA - 99999910G");
        AeatCertificate.installCertificate(p12, "secreto");
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(true);
        ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS.setActive(true);
        try {
            pendientes screen = salesScreen();
            ticket(screen);
            ticket(screen);
            invoiceBothTickets(screen);
            assertEquals("1,2,V1", TestDatabase.row("SELECT GROUP_CONCAT(IF(r.id_factura > 0, 'V1', p.NUMERO) ORDER BY r.orden_encadenamiento)"
                    + " FROM aeat_registros_facturacion r LEFT JOIN p1011997 p ON p.N_PARTE = r.n_parte").getString(1));

            // started again as the main terminal, the sales screen's senders send the waiting records
            ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL.setActive(true);
            salesScreen();
            String accepted = "SELECT COUNT(*) FROM aeat_registros_facturacion WHERE estado = '" + RegistroEstado.ACEPTADO.code + "'";
            for (int i = 0; i < 100 && TestDatabase.row(accepted).getInt(1) < 3; i++) Thread.sleep(100);
            assertEquals(3, TestDatabase.row(accepted).getInt(1));
            assertEquals(TestDatabase.row("SELECT huella FROM aeat_registros_facturacion WHERE id_factura > 0").getString(1), aeat.lastHash.get("B12345674"));
        } finally {
            aeat.stop();
            AeatCertificate.deleteCertificateFiles();
            AppInfo.dataDir = dataDir;
        }
    }
}
