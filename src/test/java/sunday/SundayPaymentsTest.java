package sunday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.migration.ParameterManager;
import app.model.ConnectionSettings;
import app.model.ConstantTable;

import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.partners.SundayStandIn;

/** Payments made at the table through the QR service are booked on their open account, once each. */
@RunWith(RobolectricTestRunner.class)
public class SundayPaymentsTest {
    private static final String DB = "tpv_sunday";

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
        ParameterManager.reload();
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    @Test
    public void paymentsAtTheTableAreBookedOnceOnTheirAccount() throws Exception {
        SundayStandIn sunday = new SundayStandIn("venue-1");
        Connection db = DatabaseHelper.getConnection();
        try (Statement st = db.createStatement()) {
            st.execute("INSERT INTO p1011997 SET n_parte = 5, total = 20, importecobrado = 0, entrega = 0, cambio = 0, idcobro = 0, enlazado = 'N'");
            st.execute("INSERT INTO sunday_p1 SET n_parte = 5, sunday_partner_order_id = 701, sunday_cerrado = 0");
        }
        sunday.addPayment("701", "9001", 1500, 150);
        try {
            ConstantTable.SUNDAY_ACTIVO.setActive(true);
            ConstantTable.SUNDAY_FORMA_COBRO.setValue("4");
            SundayIntegrator.enabled = true;
            SundayIntegrator integrator = new SundayIntegrator();
            integrator.baseUrl = sunday.url().substring(0, sunday.url().length() - 1);
            integrator.httpClient = new OkHttpClient();
            integrator.venueKey = "venue-1";

            integrator.syncPayments(db, null, null);
            integrator.syncPayments(db, null, null);

            try (ResultSet rs = db.createStatement().executeQuery("SELECT importe, entrega, cambio FROM cobros_p1 WHERE n_parte = 5")) {
                assertTrue(rs.next());
                assertEquals(15.0, rs.getDouble(1), 0.001);
                assertEquals(16.5, rs.getDouble(2), 0.001);
                assertEquals(1.5, rs.getDouble(3), 0.001);
                assertTrue("booked once", !rs.next());
            }
            try (ResultSet rs = db.createStatement().executeQuery("SELECT importecobrado FROM p1011997 WHERE n_parte = 5")) {
                rs.next();
                assertEquals(15.0, rs.getDouble(1), 0.001);
            }
        } finally {
            sunday.stop();
        }
    }
}
