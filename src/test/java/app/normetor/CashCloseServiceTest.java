package app.normetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.model.ConstantTable;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.pendientes;

import core.AppContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.Year;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The closing without a screen: two cash sales and one card sale, closed and paid as the sales
 * screen leaves them (p1011997 ENLAZADO 'S', one cobros_p1 row each), then the X data and the close.
 */
@RunWith(RobolectricTestRunner.class)
public class CashCloseServiceTest {
    private static final String DB = "tpv_closingtest";

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        // A fresh database has VERI*FACTU off; the flag held in memory by an earlier test must not carry over.
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        pendientes.idPuesto = "1";
        pendientes.puntoVenta = "1";
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO, CAMBIO1) VALUES (1, 1, 'BARRA', 1, 100)");
            st.execute("REPLACE INTO fcobros (ID, NOMBRE, CODIGO, TIPO, ACTIVA, NUMERO) VALUES (1, 'EFECTIVO', 'EF', 0, '1', 1), (2, 'TARJETA', 'TJ', 4, '1', 2)");
            sale(st, 1, 12.50, "EF", 20, 7.50);
            sale(st, 2, 8.00, "EF", 8, 0);
            sale(st, 3, 30.00, "TJ", 32, 2);
            // still open: not in the closing
            st.execute("INSERT INTO p1011997 (N_PARTE, PUNTOVENTA, ENLAZADO, IMPORTE, TOTAL, ID_PUESTO) VALUES (4, 1, 'N', 9, 9, 1)");
        }
    }

    private static void sale(Statement st, int nParte, double total, String code, double given, double change) throws Exception {
        st.execute("INSERT INTO p1011997 (N_PARTE, PUNTOVENTA, ENLAZADO, FECHA_FIN, IMPORTE, TOTAL, IMPORTECOBRADO, SERIE, NUMERO, ID_PUESTO)"
                + " VALUES (" + nParte + ", 1, 'S', NOW(), " + total + ", " + total + ", " + total + ", 'T1', " + nParte + ", 1)");
        st.execute("INSERT INTO cobros_p1 (IDCOBRO, N_PARTE, PUNTOVENTA, IMPORTE, ID_PUESTO, FECHA, ENTREGA, CAMBIO)"
                + " VALUES ('" + code + "', " + nParte + ", 1, " + total + ", 1, NOW(), '" + given + "', " + change + ")");
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    private static int close(AppContext ctx, double counted) throws Exception {
        CashClosing closing = CashClosing.load(ctx, ctx.getConnection(), 0, 1, 0, "", false, 0, false, null, "");
        return new CashCloseService(ctx).performClose(closing, counted, 0, 100, "", 50, "", 1, "1", 0, false, 0,
                null, false, null);
    }

    @Test
    public void closingRecordsTotalsPerPaymentMethod() throws Exception {
        AppContext ctx = new AppContext(RuntimeEnvironment.getApplication());
        CashClosing x = CashClosing.load(ctx, ctx.getConnection(), 0, 1, 0, "", false, 0, false, null, "");
        assertEquals(2, x.closedSales.size());
        assertEquals("EF", x.closedSales.get(0).paymentMethodCode);
        assertEquals(20.50, x.closedSales.get(0).amount, 0.001);
        assertEquals(2, x.closedSales.get(0).receiptCount);
        assertEquals(30.00, x.closedSales.get(1).amount, 0.001);
        assertEquals(9.00, x.openSummary.openTotalAmount, 0.001);

        int id = close(ctx, 120.50);
        try (Statement st = ctx.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("SELECT NUMERO, CAJA, TARJETA, IMPORTE, CONTADO, CAMBIO, NPTECERRAR FROM cierres WHERE ID = " + id);
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(20.50, rs.getDouble(2), 0.001);
            assertEquals(30.00, rs.getDouble(3), 0.001);
            assertEquals(50.50, rs.getDouble(4), 0.001);
            assertEquals(120.50, rs.getDouble(5), 0.001);
            assertEquals(100, rs.getDouble(6), 0.001);
            assertEquals(1, rs.getInt(7));
            rs = st.executeQuery("SELECT COUNT(*) FROM p1011997 WHERE ID_CIERRE = " + id);
            rs.next();
            assertEquals(3, rs.getInt(1));
            rs = st.executeQuery("SELECT COUNT(*) FROM cobros_p1 WHERE ID_CIERRE = " + id);
            rs.next();
            assertEquals(3, rs.getInt(1));
        }
        // The next closing starts empty and takes the next number of the year.
        int next = close(ctx, 50);
        try (Statement st = ctx.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("SELECT NUMERO, CAJA, TARJETA FROM cierres WHERE ID = " + next);
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertEquals(0, rs.getDouble(2), 0.001);
            assertEquals(0, rs.getDouble(3), 0.001);
        }
    }

    /** A closing of the year's last day, recorded after midnight, takes the next number of the year it is dated in. */
    @Test
    public void closingOfLastYearsLastDayIsNumberedInItsYear() throws Exception {
        AppContext ctx = new AppContext(RuntimeEnvironment.getApplication());
        try (Statement st = ctx.getConnection().createStatement()) {
            st.execute("INSERT INTO cierres (NUMERO, FECHA, PUNTOVENTA) VALUES (7, MAKEDATE(YEAR(NOW()) - 1, 300), 1)");
        }
        CashClosing closing = CashClosing.load(ctx, ctx.getConnection(), 0, 1, 0, "", false, 0, false, null, "");
        closing.closingSummary.closingDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse((Year.now().getValue() - 1) + "-12-31 23:30");
        int id = new CashCloseService(ctx).performClose(closing, 120.50, 0, 100, "", 50, "", 1, "1", 0, false, 0, null, false, null);
        try (Statement st = ctx.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("SELECT NUMERO FROM cierres WHERE ID = " + id);
            assertTrue(rs.next());
            assertEquals(8, rs.getInt(1));
        }
    }

    /** With VERI*FACTU on, the close purges the accepted records, also when none has this machine's pass key. */
    @Test
    public void closingPurgesAcceptedRecordsOfAnotherPassKey() throws Exception {
        AppContext ctx = new AppContext(RuntimeEnvironment.getApplication());
        try (Statement st = ctx.getConnection().createStatement()) {
            st.execute("INSERT INTO aeat_registros_facturacion (PUNTOVENTA, CLAVE_PASO, ESTADO, XML) VALUES (1, 'OTRA', 'A', '<x/>')");
        }
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(true);
        try {
            close(ctx, 120.50);
        } finally {
            ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        }
        try (Statement st = ctx.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("SELECT PURGADO, XML IS NULL FROM aeat_registros_facturacion");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertTrue(rs.getBoolean(2));
        }
    }

    @Test
    public void failedClosingLeavesNothingClosedAndFreesTheLock() throws Exception {
        AppContext ctx = new AppContext(RuntimeEnvironment.getApplication());
        try (Statement st = ctx.getConnection().createStatement()) {
            st.execute("DROP TABLE dibujos_notas"); // a step late in the close now fails
        }
        try {
            close(ctx, 120.50);
            fail();
        } catch (SQLException expected) {
        }
        assertTrue(ctx.getConnection().getAutoCommit()); // the shared connection commits again
        try (Statement st = ctx.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("SELECT (SELECT COUNT(*) FROM cierres) + (SELECT COUNT(*) FROM p1011997 WHERE ID_CIERRE <> 0)"
                    + " + (SELECT COUNT(*) FROM cobros_p1 WHERE ID_CIERRE <> 0), IS_FREE_LOCK(CONCAT(DATABASE(), '.cierre'))");
            rs.next();
            assertEquals(0, rs.getInt(1));
            assertEquals(1, rs.getInt(2));
        }
    }
}
