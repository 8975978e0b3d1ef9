package dorvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.model.ConnectionSettings;
import app.model.Parameter;
import app.mysqlutil.MySqlDbUtils;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.LicenseFlags;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.pendientes;
import dbsync.model.SyncSchema;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A PDA on its own copy of a server database (both made by the app's first start): the sales
 * screen runs DorviTecService, whose cycles sync the copy with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PdaSyncTest {
    private static final String SERVER = "tpv_pdasync_server";
    private static final String PDA = "tpv_pdasync_pda";
    private static final String UUID = "SELECT VALOR FROM parametros WHERE CLAVE = 'ANTIFRAUDE_WELTETOR_UUID_INSTALACION'";
    private ActivityController<pendientes> sales;

    /** The PDA's settings: its own database here, the server's as the remote one of the sync. */
    private static void pdaSettings() {
        ConnectionSettings.pdaServerHost = "localhost";
        ConnectionSettings.remoteDbHost = "127.0.0.1";
        ConnectionSettings.remoteDbName = SERVER;
        ConnectionSettings.remoteDbUser = "root";
        AppFlags.isTpvMode = false;
        AppFlags.isPdaMode = true;
        LicenseFlags.syncModule = true; // behind the sync module's licence
    }

    /** Closes the sales screen, which stops the sync, and waits for its cycle to end. */
    private void closeSales() throws Exception {
        sales.pause().stop().destroy();
        sales = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("dorvitec")) t.join(30_000);
        }
    }

    /**
     * The same line changed on the PDA and on the server between two cycles: the next cycle
     * cannot merge the amounts, keeps the PDA's account and its line in q1011997/q2011997 and
     * takes the server's line.
     */
    @Test
    public void lineEditedOnBothSidesIsQueuedAsConflict() throws Exception {
        TestDatabase.fresh(SERVER);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO p1011997 (N_PARTE, TOTAL, PUNTOVENTA) VALUES (800, 6, 1)");
            st.execute("INSERT INTO p2011997 (N_PARTE, NUM, DESCRIP, CANTIDAD, IMPORTE) VALUES (800, 990, 'TE', 1, 6)");
        }
        TestDatabase.fresh(PDA);
        pdaSettings();
        sales = Robolectric.buildActivity(pendientes.class).setup();
        try (Connection pda = MySqlDbUtils.openConnection("127.0.0.1:3306", PDA, "root", "");
             Connection server = MySqlDbUtils.openConnection("127.0.0.1:3306", SERVER, "root", "")) {
            assertTrue(waitFor(pda, "SELECT COUNT(*) FROM p2011997 WHERE DESCRIP = 'TE'"));
            closeSales();
            int account = count(pda, "SELECT N_PARTE FROM p1011997 WHERE __dbsync_master_pk = 800");
            pda.createStatement().execute("UPDATE p2011997 SET CANTIDAD = 2, IMPORTE = 12 WHERE __dbsync_master_pk = 990");
            server.createStatement().execute("UPDATE p2011997 SET CANTIDAD = 3, IMPORTE = 20 WHERE NUM = 990");

            sales = Robolectric.buildActivity(pendientes.class).setup();
            assertTrue(waitFor(pda, "SELECT COUNT(*) FROM q1011997"));
            String key = SyncSchema.load().getTable("q1011997").getPrimaryKey();
            assertEquals(1, count(pda, "SELECT COUNT(*) FROM q1011997 WHERE N_PARTE = " + account + " AND TOTAL = 6"));
            assertEquals(1, count(pda, "SELECT COUNT(*) FROM q2011997 q2 JOIN q1011997 q1 ON q2.Q1_ID = q1." + key
                    + " WHERE q2.DESCRIP = 'TE' AND q2.CANTIDAD = 2 AND q2.IMPORTE = 12"));
            assertEquals(1, count(pda, "SELECT COUNT(*) FROM logos WHERE TIPO = 'PDACONFLICTO' AND ID_DOC = " + account));
            assertEquals(1, count(pda, "SELECT COUNT(*) FROM p2011997 WHERE N_PARTE = " + account + " AND CANTIDAD = 3 AND IMPORTE = 20 AND __dbsync_pending_upload = 0"));
            assertEquals(1, count(server, "SELECT COUNT(*) FROM p2011997 WHERE NUM = 990 AND CANTIDAD = 3 AND IMPORTE = 20"));
        }
    }

    /**
     * Lines edited on both sides that the next cycle merges: the server sells one more of line 990
     * (quantity and amounts in proportion) while the PDA doubles it, so it adds the server's unit to
     * the PDA's quantity and scales the PDA's amounts; the server reprices line 991 while the PDA
     * doubles it, so it keeps the PDA's quantity with the server's price. No conflict is queued.
     */
    @Test
    public void lineEditedOnBothSidesIsMerged() throws Exception {
        TestDatabase.fresh(SERVER);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO p1011997 (N_PARTE, TOTAL, PUNTOVENTA) VALUES (800, 15, 1)");
            st.execute("INSERT INTO p2011997 (N_PARTE, NUM, DESCRIP, CANTIDAD, PRE_VENT, IMPORTE, IMPOIVA) VALUES (800, 990, 'TE', 2, 5, 10, 2), (800, 991, 'PAN', 1, 5, 5, 1)");
        }
        TestDatabase.fresh(PDA);
        pdaSettings();
        sales = Robolectric.buildActivity(pendientes.class).setup();
        try (Connection pda = MySqlDbUtils.openConnection("127.0.0.1:3306", PDA, "root", "");
             Connection server = MySqlDbUtils.openConnection("127.0.0.1:3306", SERVER, "root", "")) {
            assertTrue(waitFor(pda, "SELECT COUNT(*) FROM p2011997 WHERE DESCRIP = 'PAN'"));
            closeSales();
            pda.createStatement().execute("UPDATE p2011997 SET CANTIDAD = 4, IMPORTE = 20, IMPOIVA = 4 WHERE __dbsync_master_pk = 990");
            pda.createStatement().execute("UPDATE p2011997 SET CANTIDAD = 2, IMPORTE = 10 WHERE __dbsync_master_pk = 991");
            server.createStatement().execute("UPDATE p2011997 SET CANTIDAD = 3, IMPORTE = 15, IMPOIVA = 3 WHERE NUM = 990");
            server.createStatement().execute("UPDATE p2011997 SET PRE_VENT = 6 WHERE NUM = 991");

            sales = Robolectric.buildActivity(pendientes.class).setup();
            assertTrue(waitFor(server, "SELECT COUNT(*) FROM p2011997 WHERE NUM = 990 AND CANTIDAD = 5 AND IMPORTE = 25 AND IMPOIVA = 5"));
            assertEquals(1, count(server, "SELECT COUNT(*) FROM p2011997 WHERE NUM = 991 AND CANTIDAD = 2 AND PRE_VENT = 6"));
            assertTrue(waitFor(pda, "SELECT COUNT(*) FROM p2011997 WHERE __dbsync_master_pk = 991 AND CANTIDAD = 2 AND PRE_VENT = 6"));
            assertEquals(1, count(pda, "SELECT COUNT(*) FROM p2011997 WHERE __dbsync_master_pk = 990 AND CANTIDAD = 5 AND IMPORTE = 25 AND IMPOIVA = 5"));
            assertEquals(0, count(pda, "SELECT COUNT(*) FROM q1011997"));
        }
    }

    /**
     * A PDA at station 2 of point of sale 3 (as its first start leaves it: PUESTO in its database,
     * the point of sale in the sales screen) syncs with a server whose own till (point of sale 1)
     * has opened: the server's parameters come down over the PDA's, and the sales screen opens
     * again on the server's installation uuid.
     */
    @Test
    public void salesScreenOpensAfterSync() throws Exception {
        TestDatabase.fresh(SERVER);
        DatabaseHelper.getConnection().createStatement().execute("INSERT INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (2, 3, 'TERRAZA', 2)");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        closeSales();
        TestDatabase.fresh(PDA);
        Parameter puesto = Parameter.findOrCreate("PUESTO", Tpvand2Application.getMachineId());
        puesto.setStoreId(3);
        puesto.setValue("2");
        puesto.save();
        pendientes.puntoVenta = "3";
        pdaSettings();
        sales = Robolectric.buildActivity(pendientes.class).setup();
        try (Connection pda = MySqlDbUtils.openConnection("127.0.0.1:3306", PDA, "root", "");
             Connection server = MySqlDbUtils.openConnection("127.0.0.1:3306", SERVER, "root", "")) {
            String uuid = value(server, UUID);
            assertTrue(waitFor(pda, "SELECT COUNT(*) FROM parametros WHERE VALOR = '" + uuid + "'"));
            closeSales();

            sales = Robolectric.buildActivity(pendientes.class).setup();
            assertEquals(uuid, pendientes.appContext.settings.uuidParam.getValor());
            assertEquals(uuid, value(pda, UUID));
        }
    }

    /** Lets the sync run until the query counts a row (at most 30 s). */
    private static boolean waitFor(Connection c, String sql) throws Exception {
        for (int i = 0; i < 300; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (count(c, sql) > 0) return true;
        }
        return false;
    }

    private static int count(Connection c, String sql) throws Exception {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getInt(1) : 0;
        }
    }

    private static String value(Connection c, String sql) throws Exception {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            assertTrue(sql, rs.next());
            return rs.getString(1);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (sales != null) closeSales();
        pendientes.puntoVenta = "1";
        AppFlags.isTpvMode = true;
        AppFlags.isPdaMode = false;
        LicenseFlags.syncModule = false;
        ConnectionSettings.pdaServerHost = ConnectionSettings.remoteDbHost = ConnectionSettings.remoteDbName = ConnectionSettings.remoteDbUser = "";
        ConnectionSettings.mysqlDbName = "tpv";
        DatabaseHelper.connect();
    }
}
