package sunday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.migration.ParameterManager;
import app.model.ConstantTable;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.pendientes;

import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standins.partners.SundayStandIn;

/** Payments made at the table through the QR service are booked on their open account, once each. */
@RunWith(RobolectricTestRunner.class)
public class SundayPaymentsTest {
    private static final String DB = "tpv_sunday";

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        ParameterManager.reload();
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    /** Sunday active with the given payment method, and an integrator that talks to the stand-in. */
    private static SundayIntegrator integrator(SundayStandIn sunday, String paymentMethod) {
        ConstantTable.SUNDAY_ACTIVO.setActive(true);
        ConstantTable.SUNDAY_FORMA_COBRO.setValue(paymentMethod);
        SundayIntegrator.enabled = true;
        SundayIntegrator integrator = new SundayIntegrator();
        integrator.baseUrl = sunday.url().substring(0, sunday.url().length() - 1);
        integrator.httpClient = new OkHttpClient();
        integrator.venueKey = "venue-1";
        return integrator;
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
            SundayIntegrator integrator = integrator(sunday, "4");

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

    /** A payment on an order this terminal never sent is passed over; the others book under Sunday's payment method. */
    @Test
    public void paymentsOfOrdersNeverSentDoNotStopTheOthers() throws Exception {
        SundayStandIn sunday = new SundayStandIn("venue-1");
        Connection db = DatabaseHelper.getConnection();
        try (Statement st = db.createStatement()) {
            st.execute("INSERT INTO p1011997 SET n_parte = 5, total = 20, importecobrado = 0, entrega = 0, cambio = 0, idcobro = 'C', enlazado = 'N'");
            st.execute("INSERT INTO sunday_p1 SET n_parte = 5, sunday_partner_order_id = 701, sunday_cerrado = 0");
        }
        sunday.addPayment("999", "9000", 500, 0);
        sunday.addPayment("701", "9001", 1500, 0);
        try {
            SundayIntegrator integrator = integrator(sunday, "D");

            integrator.syncPayments(db, null, null);

            try (ResultSet rs = db.createStatement().executeQuery("SELECT importecobrado, idcobro FROM p1011997 WHERE n_parte = 5")) {
                rs.next();
                assertEquals(15.0, rs.getDouble(1), 0.001);
                assertEquals("D", rs.getString(2));
            }
        } finally {
            sunday.stop();
        }
    }

    /**
     * An open account at a mapped table goes to Sunday with its lines: a line priced without tax
     * (ivainc 0), 2 at 10 plus 21 % with 10 % off, sends the discount off its taxed gross of 24.20.
     */
    @Test
    public void aDiscountOffALinePricedWithoutTaxIsSentOffItsTaxedPrice() throws Exception {
        SundayStandIn sunday = new SundayStandIn("venue-1");
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO mesas SET id = 3, nombre = 'M3'");
            st.execute("INSERT INTO p1011997 SET n_parte = 5, id_sintoma = 3, kilometros = 2, total = 21.78, enlazado = 'N', fecha_fac = NOW(),"
                    + " puntoventa = " + ParameterManager.getPuntoVentaId());
            st.execute("INSERT INTO p2011997 SET n_parte = 5, num = 1, codart = '7', descrip = 'MENU', cantidad = 2, pre_vent = 10,"
                    + " iva = 21, ivainc = 0, importe = 18, impoiva = 3.78, descuento = 10");
            st.execute("INSERT INTO parametros2 SET clave_paso = '" + Tpvand2Application.getClavePaso() + "', clave = 'SUNDAY_ULTIMA_COMPROBACION_COBROS', valor = NOW()");
        }
        ConstantTable.SUNDAY_VENUE_CODE.setValue("casa");
        SundayIntegrator integrator = integrator(sunday, "4");
        Thread loop = new Thread(integrator::runLoop);
        try {
            loop.start();
            for (long end = System.currentTimeMillis() + 20000; sunday.orders.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(100)) {
                ShadowLooper.idleMainLooper();
            }
            assertTrue("the open account is taken", !sunday.orders.isEmpty());
            JsonObject line = sunday.orders.values().iterator().next().getAsJsonArray("products").get(0).getAsJsonObject();
            assertEquals(1089, line.get("amount").getAsInt());
            assertEquals(242, line.getAsJsonArray("discounts").get(0).getAsJsonObject().get("amount").getAsInt());
        } finally {
            // the loop ends once Sunday is no longer active
            ConstantTable.SUNDAY_ACTIVO.setActive(false);
            SundayIntegrator.enabled = false;
            loop.join(15000);
            sunday.stop();
        }
    }

    /**
     * The sales screen starts the integration at its start: with Sunday licensed and active, its
     * thread gets the venue's key, maps the tables and books the payments made at the table.
     */
    @Test
    public void theSalesScreenStartsTheIntegrationThatBooksTablePayments() throws Exception {
        SundayStandIn sunday = new SundayStandIn("venue-1");
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO p1011997 SET n_parte = 5, total = 20, importecobrado = 0, entrega = 0, cambio = 0, idcobro = 0, enlazado = 'N'");
            st.execute("INSERT INTO sunday_p1 SET n_parte = 5, sunday_partner_order_id = 701, sunday_cerrado = 0");
            st.execute("INSERT INTO parametros2 SET clave_paso = '" + Tpvand2Application.getClavePaso() + "', clave = 'SUNDAY_ULTIMA_COMPROBACION_COBROS', valor = NOW()");
        }
        sunday.addPayment("701", "9001", 1500, 150);
        System.setProperty("sunday.baseUrl", sunday.url().substring(0, sunday.url().length() - 1));
        ActivityController<pendientes> screen = null;
        try {
            ConstantTable.SUNDAY_ACTIVO.setActive(true);
            ConstantTable.SUNDAY_VENUE_CODE.setValue("casa");
            ConstantTable.SUNDAY_FORMA_COBRO.setValue("4");
            SundayIntegrator.enabled = true;
            screen = Robolectric.buildActivity(pendientes.class).setup();
            double booked = 0;
            for (long end = System.currentTimeMillis() + 20000; booked == 0 && System.currentTimeMillis() < end; Thread.sleep(100)) {
                ShadowLooper.idleMainLooper();
                try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false", "root", "");
                     ResultSet rs = c.createStatement().executeQuery("SELECT COALESCE(SUM(importe), 0) FROM cobros_p1 WHERE n_parte = 5")) {
                    rs.next();
                    booked = rs.getDouble(1);
                }
            }
            assertEquals(15.0, booked, 0.001);
        } finally {
            // the integration's thread ends once Sunday is no longer active
            ConstantTable.SUNDAY_ACTIVO.setActive(false);
            SundayIntegrator.enabled = false;
            System.clearProperty("sunday.baseUrl");
            if (screen != null) screen.pause().stop().destroy();
            sunday.stop();
        }
    }
}
