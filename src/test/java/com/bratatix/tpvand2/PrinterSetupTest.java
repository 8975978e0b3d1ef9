package com.bratatix.tpvand2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.bratatix.loomis.R;
import com.bratatix.tpvand2.ainformes_editor.MainActivity;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.bratatix.sofyprinting.activities.TcpDeviceListActivity;

import tcp.TcpPrinter;

import printerhost.TcpPrinterStandIn;

/**
 * Printer setup: an auxiliary network printer found by the search on this machine, tested on the TCP
 * stand-in and saved (impresoraaux, TcpDeviceListActivity),
 * a ticket template opened in the template editor (plantillas), and an escape-code preset made from the list's new button, edited and saved (codescapes, codescape).
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest {
    private static final String DB = "tpv_printersetuptest";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
    }

    @After
    public void close() {
        TcpDeviceListActivity.scanHosts = null;
        TcpDeviceListActivity.scanPorts = new int[]{TcpPrinter.DEFAULT_PORT};
        DatabaseHelper.release();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void networkPrinterIsFoundByTheSearchTestedWithItsPresetAndSaved() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO codescape (ID, NOMBRE, CADENACORTE) VALUES (4, 'CORTE', '27,105')");
        }
        try (TcpPrinterStandIn printer = new TcpPrinterStandIn(0, tmp.newFile("aux.bin"))) {
            TcpDeviceListActivity.scanHosts = "127.0.0.1";
            TcpDeviceListActivity.scanPorts = new int[]{printer.port()};
            impresoraaux screen = Robolectric.buildActivity(impresoraaux.class).setup().get();
            assertEquals("1", ((TextView) screen.findViewById(R.id.ET_NUMERO)).getText().toString());
            type(screen, R.id.ET_NOMBRE, "COCINA");
            type(screen, R.id.ET_TIPO, "0");
            type(screen, R.id.ET_ID_ESC, "4");
            screen.findViewById(R.id.BT_BUSCAR).performClick();
            Intent search = Shadows.shadowOf(screen).getNextStartedActivity();
            TcpDeviceListActivity finder = Robolectric.buildActivity(TcpDeviceListActivity.class, search).setup().get();
            ListView found = finder.findViewById(R.id.deviceList);
            await(() -> found.getAdapter().getCount() == 1);
            finder.findViewById(R.id.testAllButton).performClick();
            byte[] testAll = printer.awaitJobs(2, 10000);
            assertTrue(new String(testAll, StandardCharsets.ISO_8859_1).contains("TCP/IP (127.0.0.1:" + printer.port() + ")"));
            found.getAdapter().getView(0, null, found).performClick();
            assertTrue(finder.isFinishing());
            assertEquals("127.0.0.1:" + printer.port(), ((TextView) screen.findViewById(R.id.ET_IP)).getText().toString());
            screen.findViewById(R.id.BT_PROBAR).performClick();
            byte[] all = printer.awaitJobs(3, 10000);
            byte[] bytes = Arrays.copyOfRange(all, testAll.length, all.length);
            assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains("PRUEBA IMPRESORA 1 COCINA"));
            assertArrayEquals(new byte[]{27, 64}, Arrays.copyOf(bytes, 2));
            assertArrayEquals(new byte[]{27, 105}, Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length));

            screen.findViewById(R.id.button_guardar).performClick();
            assertTrue(screen.isFinishing());
            try (Statement st = DatabaseHelper.getConnection().createStatement()) {
                ResultSet rs = st.executeQuery("SELECT NUMERO, NOMBRE, TIPO, IP, ID_ESC FROM impresoras");
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertEquals("COCINA", rs.getString(2));
                assertEquals("0", rs.getString(3));
                assertEquals("127.0.0.1:" + printer.port(), rs.getString(4));
                assertEquals(4, rs.getInt(5));
            }
        }
    }

    @Test
    public void newEscapePresetIsSavedAndReadBack() throws Exception {
        codescapes list = Robolectric.buildActivity(codescapes.class).setup().get();
        list.findViewById(R.id.button_nueva).performClick();
        Intent editor = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(codescape.class.getName(), editor.getComponent().getClassName());

        codescape screen = Robolectric.buildActivity(codescape.class, editor).setup().get();
        assertEquals("27,64", ((TextView) screen.findViewById(R.id.ET_INICIALIZAR)).getText().toString());
        type(screen, R.id.ET_NOMBRE, "EPSON");
        type(screen, R.id.ET_CADENACORTE, "29,86,66,0");
        type(screen, R.id.ET_ANCHO, "42");
        screen.findViewById(R.id.button_guardar).performClick();

        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("SELECT NOMBRE, CADENACORTE, ANCHO, INICIALIZAR FROM codescape WHERE ID = "
                    + editor.getStringExtra("id_iva"));
            assertTrue(rs.next());
            assertEquals("EPSON", rs.getString(1));
            assertEquals("29,86,66,0", rs.getString(2));
            assertEquals("42", rs.getString(3));
            assertEquals("27,64", rs.getString(4));
        }
        codescape again = Robolectric.buildActivity(codescape.class, editor).setup().get();
        assertEquals("29,86,66,0", ((TextView) again.findViewById(R.id.ET_CADENACORTE)).getText().toString());
    }

    @Test
    public void lineSpacing02And03AreSavedAndShownEachInItsOwnField() throws Exception {
        codescapes list = Robolectric.buildActivity(codescapes.class).setup().get();
        list.findViewById(R.id.button_nueva).performClick();
        Intent editor = Shadows.shadowOf(list).getNextStartedActivity();
        codescape screen = Robolectric.buildActivity(codescape.class, editor).setup().get();
        type(screen, R.id.ET_ESPACIOLINEAS02, "27,50");
        type(screen, R.id.ET_ESPACIOLINEAS03, "27,51,40");
        screen.findViewById(R.id.button_guardar).performClick();

        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("SELECT ESPACIOLINEAS02, ESPACIOLINEAS03 FROM codescape WHERE ID = "
                    + editor.getStringExtra("id_iva"));
            assertTrue(rs.next());
            assertEquals("27,50", rs.getString(1));
            assertEquals("27,51,40", rs.getString(2));
        }
        codescape again = Robolectric.buildActivity(codescape.class, editor).setup().get();
        assertEquals("27,50", ((TextView) again.findViewById(R.id.ET_ESPACIOLINEAS02)).getText().toString());
    }

    @Test
    public void ticketTemplateOpensWholeInTheEditorWithTheTicketFields() throws Exception {
        plantillas screen = Robolectric.buildActivity(plantillas.class).setup().get();
        ListView list = screen.findViewById(R.id.list_cuenta);
        assertEquals("TICKET (FACTURA SIMPLIFICADA)", screen.templates[1][3]);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        Intent editor = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        String path = editor.getStringExtra("AINFORMES_PATH");
        assertTrue(path, path.endsWith("/tpv/plantillas/ticket01_solotexto.xml"));
        String fields = editor.getStringExtra("AINFORMES_AUTO_COMPLETE_CSV");
        assertTrue(fields, fields.contains("linea.") && fields.contains("cobro.") && fields.contains("NORNEREX_QR"));
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
        assertTrue(((LinearLayout) opened.findViewById(R.id.editorRows)).getChildCount() > 0);
    }
}
