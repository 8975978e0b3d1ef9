package app.migration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.AppInfo;
import app.model.ConstantTable;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.PrinterHelper;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.pendientes;
import core.AppContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import printerhost.TcpPrinterStandIn;

/**
 * A closed sale with two lines printed as a ticket (TicketPrinter2) and its kitchen order
 * (TicketPrinter) on the main printer, which the settings point at the TCP printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketPrintJobTest {
    private static final String DB = "tpv_printjobtest";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TcpPrinterStandIn printer;

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh(DB);
        ParameterManager.reload();
        // A fresh database has VERI*FACTU off; the flag held in memory by an earlier test must not carry over.
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO empresas (ID, PTOSVENTA, NOMBRE, NIF) VALUES (1, '1', 'BAR PEPE', 'B12345678')");
            st.execute("INSERT INTO ivas (ID, CODIGO, DESCRIPCIO, TIPO) VALUES (1, '1', 'GENERAL', 21), (2, '2', 'REDUCIDO', 10)");
            st.execute("INSERT INTO p1011997 (N_PARTE, SERIE, NUMERO, TOTAL, FECHA_FAC, FECHA_FIN, TIPOVENTA, CODCLIENTE, IMP_TICKET_VECES)"
                    + " VALUES (5, 'T1', 17, 9.5, NOW(), NOW(), '0', 0, 0)");
            st.execute("INSERT INTO p2011997 (N_PARTE, NORDEN, DESCRIP, CANTIDAD, PRE_VENT, IMPORTE, TIVA, IVA, IMPOIVA, REC)"
                    + " VALUES (5, '1', 'CAFE CON LECHE', 2, 1.5, 3.0, '2', 10, '0.27', 0),"
                    + " (5, '2', 'TOSTADA TOMATE', 1, 6.5, 6.5, '1', 21, '1.13', 0)");
        }
        pendientes.context = AppContext.get(RuntimeEnvironment.getApplication());
        AppInfo.context = RuntimeEnvironment.getApplication();
        AppInfo.baseDir = tmp.getRoot().getAbsolutePath();
        printer = new TcpPrinterStandIn(0, tmp.newFile("printed.bin"));
        ConstantTable.mainPrinterType.setValue("0");
        ConstantTable.mainPrinterIp.setValue("127.0.0.1:" + printer.port());
        ConstantTable.mainPrinterEscapeCodeId.setValue("0");
    }

    @After
    public void tearDown() throws Exception {
        if (printer != null) printer.close();
        DatabaseHelper.release();
    }

    @Test
    public void closedSaleTicketReachesTheTcpPrinterWithItsLinesAndTotal() throws Exception {
        new TicketPrinter2().printTicket(DatabaseHelper.getConnection(), 5, 0, false, false);

        byte[] out = printer.awaitJobs(1, 10000);
        assertArrayEquals(new byte[]{27, 64}, Arrays.copyOf(out, 2));
        String text = new String(out, "Cp850");
        assertTrue(text, text.contains("BAR PEPE"));
        assertTrue(text, text.contains("CAFE CON LECHE"));
        assertTrue(text, text.contains("TOSTADA TOMATE"));
        String words = text.replaceAll("(?s)[\\x1b\\x1d]..", "");
        assertTrue(text, words.matches("(?s).*TOTAL\\s+" + new DecimalFormat("0.00").format(9.5).replace(".", "\\.") + ".*"));
    }

    @Test
    public void taxRowsGroupTheLinesByRateWithBaseAndQuota() throws Exception {
        List<Map<String, Object>> rows = TicketPrinter2.getTaxRows(DatabaseHelper.getConnection(), "p1", 5);
        assertEquals(2, rows.size());
        assertEquals(10.0, (Double) rows.get(0).get("tipo"), 0.001);
        assertEquals(2.73, (Double) rows.get(0).get("base"), 0.001);
        assertEquals(0.27, (Double) rows.get(0).get("cuota"), 0.001);
        assertEquals(21.0, (Double) rows.get(1).get("tipo"), 0.001);
        assertEquals(5.37, (Double) rows.get(1).get("base"), 0.001);
    }

    @Test
    public void taxRowOfANonSubjectRateIsMarkedNonSubjectNotExempt() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("UPDATE ivas SET NOSUJETA = '1', TIPO_NOSUJECION = 'N1', EXENTA = '0' WHERE ID = 1");
        }
        List<Map<String, Object>> rows = TicketPrinter2.getTaxRows(DatabaseHelper.getConnection(), "p1", 5);
        assertEquals(21.0, (Double) rows.get(1).get("tipo"), 0.001);
        assertEquals(true, rows.get(1).get("no_sujeto"));
        assertEquals(false, rows.get(1).get("exento"));
        assertEquals(false, rows.get(0).get("no_sujeto"));
    }

    @Test
    public void kitchenOrderOfTheSaleReachesTheTcpPrinter() throws Exception {
        Connection c = DatabaseHelper.getConnection();
        Statement st = c.createStatement();
        ResultSet ticket = st.executeQuery("SELECT p1.*, NULL FECHA_RESERVA, NULL OBSERV_RESERVA, NULL reserva_NOM_CLIENTE,"
                + " NULL reserva_TELEFONO, NULL reserva_TELEFONO2, 0 reserva_COMENSALES FROM p1011997 p1 WHERE N_PARTE = 5");
        assertTrue(ticket.next());
        ResultSet lines = c.createStatement().executeQuery("SELECT * FROM p2011997 WHERE N_PARTE = 5 ORDER BY NUM");
        ResultSet table = c.createStatement().executeQuery("SELECT 0 camarero, '' OBSERVACI2");
        assertTrue(table.next());
        ResultSet station = c.createStatement().executeQuery("SELECT 'COCINA' NOMBRE_DESC, 0 NUMERO");
        assertTrue(station.next());

        TicketPrinter.printByRequestType(c, "1", ticket, lines, table, station, 1, 0);

        String text = new String(printer.awaitJobs(1, 10000), "Cp850");
        assertTrue(text, text.contains("CAFE CON LECHE"));
        assertTrue(text, text.contains("TOSTADA TOMATE"));
        assertTrue(text, text.contains("COCINA"));
    }
}
