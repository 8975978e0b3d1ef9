package com.bratatix.tpvand2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.model.ConnectionSettings;

import com.bratatix.loomis.R;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import printerhost.TcpPrinterStandIn;

/**
 * Printer setup: an auxiliary network printer tested on the TCP stand-in and saved (impresoraaux),
 * and an escape-code preset made from the list's new button, edited and saved (codescapes, codescape).
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest {
    private static final String DB = "tpv_printersetuptest";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void database() throws Exception {
        ConnectionSettings.mysqlHost = "127.0.0.1";
        ConnectionSettings.mysqlPort = 3306;
        ConnectionSettings.mysqlUser = "root";
        ConnectionSettings.mysqlPassword = "";
        ConnectionSettings.mysqlDbName = DB;
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
        }
        new Database(RuntimeEnvironment.getApplication());
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void networkPrinterIsTestedWithItsPresetAndSaved() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO codescape (ID, NOMBRE, CADENACORTE) VALUES (4, 'CORTE', '27,105')");
        }
        try (TcpPrinterStandIn printer = new TcpPrinterStandIn(0, tmp.newFile("aux.bin"))) {
            impresoraaux screen = Robolectric.buildActivity(impresoraaux.class).setup().get();
            assertEquals("1", ((TextView) screen.findViewById(R.id.ET_NUMERO)).getText().toString());
            type(screen, R.id.ET_NOMBRE, "COCINA");
            type(screen, R.id.ET_TIPO, "0");
            type(screen, R.id.ET_IP, "127.0.0.1:" + printer.port());
            type(screen, R.id.ET_ID_ESC, "4");
            screen.findViewById(R.id.BT_PROBAR).performClick();
            byte[] bytes = printer.awaitJobs(1, 10000);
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
}
