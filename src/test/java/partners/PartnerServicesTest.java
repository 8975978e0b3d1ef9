package partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.beldato.BeldaToSync;
import app.beldato.BeldaToReservation;
import app.exceptions.NotFoundException;
import app.folio.TesiproClient;
import app.migration.ParameterManager;
import app.mirirel.MirirelSalesSync;
import app.model.AccountLine;
import app.model.ConstantTable;
import app.talvinix.TalvinixSalesUploader;
import app.util.ThreadDump;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.tesipro.api.Folio;

import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import model.TableInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.partners.BeldaToStandIn;
import standins.partners.MirirelStandIn;
import standins.partners.TalvinixStandIn;
import standins.partners.TesiproStandIn;
import standins.partners.ZalveniaStandIn;

import zalvenia.ZalveniaClient;

/** Jobs of the partner services, each against its stand-in on 127.0.0.1 and the app's database. */
@RunWith(RobolectricTestRunner.class)
public class PartnerServicesTest {
    private static final String DB = "tpv_partners";

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        ParameterManager.reload();
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    /** A closing (id 7) with a linked ticket A/15 (a line and its modifier, paid in cash) and an unlinked one. */
    private void closing() throws Exception {
        int pv = ParameterManager.getPuntoVentaId(), puesto = ParameterManager.getPuestoId();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos SET id = " + puesto + ", puntoventa = " + pv + ", nombre = 'CAJA 1'");
            st.execute("INSERT INTO fa011997 SET id = 3, nombre = 'BEBIDAS', sub = 0");
            st.execute("REPLACE INTO fcobros SET codigo = 1, nombre = 'EFECTIVO'");
            st.execute("INSERT INTO p1011997 SET n_parte = 1, id_cierre = 7, enlazado = 'S', serie = 'A', numero = 15, kilometros = 2,"
                    + " fecha_fac = NOW(), fecha_fin = NOW(), puntoventa = " + pv);
            st.execute("INSERT INTO p1011997 SET n_parte = 2, id_cierre = 7, enlazado = 'N', serie = 'A', numero = 16, fecha_fac = NOW(), fecha_fin = NOW()");
            st.execute("INSERT INTO p2011997 SET n_parte = 1, num = 1, id_comb = 1, codart = 'CAFE', descrip = 'CAFE', cantidad = 2, pre_vent = 1.21,"
                    + " iva = 21, ivainc = 1, impoiva = 0.42, importe = 2.42, familia = 3");
            st.execute("INSERT INTO p2011997 SET n_parte = 1, num = 2, id_comb = 1, codart = 'LECHE', descrip = 'LECHE', cantidad = 1, pre_vent = 0,"
                    + " iva = 21, ivainc = 1, impoiva = 0, importe = 0, familia = 3");
            st.execute("INSERT INTO cobros_p1 SET n_parte = 1, idcobro = 1, importe = 2.42");
        }
    }

    @Test
    public void salesOfAClosingGoToTheErp_aWrongTokenIsAnError() throws Exception {
        closing();
        TalvinixStandIn erp = new TalvinixStandIn("token-1");
        System.setProperty("talvinix.baseUrl", erp.url());
        try {
            ConstantTable.TALVINIX_TOKEN.setValue("token-1");
            TalvinixSalesUploader.enabled = true;
            new TalvinixSalesUploader().uploadSales(7);
            assertEquals(1, erp.tickets.size());
            JsonObject ticket = erp.tickets.get(0);
            assertEquals("A/15", ticket.get("reference").getAsString());
            assertEquals(2, ticket.get("pax").getAsInt());
            JsonObject line = ticket.getAsJsonArray("lines").get(0).getAsJsonObject();
            assertEquals("2,00000", line.get("quantity").getAsString());
            assertEquals("BEBIDAS", line.get("category").getAsString());
            assertEquals("LECHE", line.getAsJsonArray("modifiers").get(0).getAsJsonObject().get("PLU").getAsString());

            ConstantTable.TALVINIX_TOKEN.setValue("token-2");
            try {
                new TalvinixSalesUploader().uploadSales(7);
                fail("the ERP refuses another token");
            } catch (RuntimeException expected) {
                assertTrue(expected.getMessage().contains("401"));
            }
        } finally {
            erp.stop();
        }
    }

    @Test
    public void salesOfAClosingGoToTheStockService_badCredentialsAreAnError() throws Exception {
        closing();
        MirirelStandIn stock = new MirirelStandIn("shop", "secret");
        System.setProperty("mirirel.baseUrl", stock.url());
        try {
            ConstantTable.MIRIREL_CLIENT_ID.setValue("shop");
            ConstantTable.MIRIREL_CLIENT_SECRET.setValue("secret");
            MirirelSalesSync.enabled = true;
            new MirirelSalesSync().uploadSales(7);
            assertEquals(1, stock.tickets.size());
            JsonObject ticket = stock.tickets.get(0);
            assertEquals("A/15", ticket.get("NumberTicket").getAsString());
            assertEquals(2.42, ticket.getAsJsonArray("PaymentMethods").get(0).getAsJsonObject().get("Amount").getAsDouble(), 0.001);
            // Net of the VAT that the line includes: 2.42 - 0.42.
            assertEquals(2.0, ticket.getAsJsonArray("Items").get(0).getAsJsonObject().get("TotalLine").getAsDouble(), 0.001);

            ConstantTable.MIRIREL_CLIENT_SECRET.setValue("other");
            try {
                new MirirelSalesSync().uploadSales(7);
                fail("authentication must fail");
            } catch (RuntimeException expected) {
            }
            assertEquals(1, stock.tickets.size());
        } finally {
            stock.stop();
        }
    }

    @Test
    public void aTicketIsChargedToAHotelFolio_aGoneFolioIsNotFound() throws Exception {
        TesiproStandIn hotel = new TesiproStandIn("pos", "clave", "10", "20");
        hotel.services.put("S9", "BAR");
        hotel.addFolio("501", "HAB-101", "GARCIA", 50.0);
        try {
            ConstantTable.TESIPRO_URL.setValue(hotel.url());
            ConstantTable.TESIPRO_USUARIO.setValue("pos");
            ConstantTable.TESIPRO_PASSWORD.setValue("clave");
            ConstantTable.TESIPRO_CHAIN_ID.setValue("10");
            ConstantTable.TESIPRO_PROPERTY_ID.setValue("20");
            ConstantTable.TESIPRO_SERVICE_CODE.setValue("bar");
            TesiproClient.serviceList = null;
            TesiproClient client = new TesiproClient();
            Folio folio = client.fetchFolio("501");
            List<AccountLine> lines = new ArrayList<>();
            AccountLine line = new AccountLine();
            line.descrip = "MENU";
            line.cantidad = 2;
            line.importe = 12.1;
            lines.add(line);
            client.postCharge(DatabaseHelper.getConnection(), 1, "A", 15, false, 12.1, 2, lines, folio);

            assertEquals(1, hotel.postings.size());
            assertEquals("S9", hotel.postings.get(0).get("productId").getAsString());
            assertEquals(37.9, client.fetchFolio("501").reservationRoomStaySummary.creditAvailable, 0.001);
            try (ResultSet rs = DatabaseHelper.getConnection().createStatement().executeQuery("SELECT folio_code, importe FROM tesipro_p1 WHERE n_parte = 1")) {
                assertTrue(rs.next());
                assertEquals("HAB-101", rs.getString(1));
            }
            try {
                client.fetchFolio("999");
                fail("a folio that left is not found");
            } catch (NotFoundException expected) {
            }
        } finally {
            hotel.stop();
        }
    }

    @Test
    public void reservationsAreReadPageByPageAndCancelled_aWrongKeyIsAnError() throws Exception {
        BeldaToStandIn beldaTo = new BeldaToStandIn("key-1");
        for (int i = 1; i <= 25; i++) {
            beldaTo.addReservation("R" + i, "casa", "2030-01-01", "21:00", 2, "4", 1);
        }
        beldaTo.addReservation("X1", "otra", "2030-01-01", "21:00", 2, "4", 1);
        System.setProperty("beldato.baseUrl", beldaTo.url());
        try {
            ConstantTable.BELDATO_API_KEY.setValue("key-1");
            BeldaToSync sync = new BeldaToSync();
            List<BeldaToReservation> found = sync.listReservations("casa", new Date(), BeldaToSync.dateFormat.parse("2030-12-31"));
            assertEquals(25, found.size());

            sync.cancelReservation("R3");
            assertEquals(-1, sync.getReservation("R3").getStatus());

            ConstantTable.BELDATO_API_KEY.setValue("key-2");
            try {
                sync.cancelReservation("R4");
                fail("a wrong key is refused");
            } catch (RuntimeException expected) {
                assertTrue(expected.getMessage().startsWith("Error BeldaTo"));
            }
        } finally {
            beldaTo.stop();
        }
    }

    /**
     * The sync thread's cycle stops midway when the seated reservation's table is held by another
     * till past the lock wait: the cancellation applied before it in that cycle is undone too.
     */
    @Test
    public void aSyncCycleThatStopsMidwayLeavesTheReservationsAsTheyWere() throws Exception {
        BeldaToStandIn beldaTo = new BeldaToStandIn("key-1");
        beldaTo.addReservation("R1", "casa", "2030-01-01", "21:00", 2, "4", -1);
        beldaTo.addReservation("R2", "casa", "2030-01-01", "22:00", 2, "4", 3);
        System.setProperty("beldato.baseUrl", beldaTo.url());
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO zonas SET id = 1, nombre = 'SALON'");
            st.execute("INSERT INTO mesas SET id = 4, id2 = 'm4', numero = 4, sala = 1");
            st.execute("INSERT INTO reservas SET beldato_id = 'R1', fecha_fac = '2030-01-01 21:00:00'");
        }
        Connection till = DatabaseHelper.newConnection();
        Thread sync = null;
        try (Statement st = till.createStatement()) {
            st.execute("SET GLOBAL innodb_lock_wait_timeout = 1");
            till.setAutoCommit(false);
            st.executeQuery("SELECT id FROM mesas WHERE id = 4 FOR UPDATE");
            ConstantTable.BELDATO_ACTIVO.setActive(true);
            ConstantTable.BELDATO_API_KEY.setValue("key-1");
            ConstantTable.BELDATO_RESTAURANTE.setValue("casa");
            ConstantTable.BELDATO_INTERVALO.setIntValue(600000);
            BeldaToSync.enabled = true;
            new BeldaToSync().startThreads();

            // the cycle is over once the thread waits for the next one
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t.getName().equals("BeldaTo Thread")) sync = t;
                }
                if (sync != null && Arrays.stream(sync.getStackTrace()).anyMatch(f -> f.getClassName().equals(ThreadDump.class.getName()))) break;
            }
            try (ResultSet rs = DatabaseHelper.getConnection().createStatement().executeQuery(
                    "SELECT SUM(beldato_id = 'R1'), SUM(beldato_id = 'R2') FROM reservas")) {
                rs.next();
                assertEquals(1, rs.getInt(1));
                assertEquals(0, rs.getInt(2));
            }
        } finally {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("BeldaTo ")) t.interrupt();
            }
            till.rollback();
            till.close();
            DatabaseHelper.executeUpdate("SET GLOBAL innodb_lock_wait_timeout = 50");
            BeldaToSync.enabled = false;
            ConstantTable.BELDATO_ACTIVO.setActive(false);
            beldaTo.stop();
        }
    }

    @Test
    public void bookingsAreSeatedAndCancelled_tablesAreFoundByNumber() throws Exception {
        ZalveniaStandIn bookings = new ZalveniaStandIn("casa", "key-1");
        bookings.addTable("z1", "t-7", "7");
        JsonObject booking = new JsonObject();
        booking.addProperty("booking_id", "b1");
        booking.addProperty("status", "CONFIRMED");
        booking.addProperty("day", "2030-01-01");
        bookings.bookings.put("b1", booking);
        System.setProperty("zalvenia.baseUrl", bookings.url());
        try {
            ConstantTable.ZALVENIA_ACTIVO.setActive(true);
            ConstantTable.ZALVENIA_RESTAURANTE.setValue("casa");
            ConstantTable.ZALVENIA_API_KEY.setValue("key-1");
            ZalveniaClient client = new ZalveniaClient();
            assertEquals(1, client.fetchBookings(new Date(), BeldaToSync.dateFormat.parse("2030-12-31")).size());
            TableInfo table = client.findTable("7");
            assertEquals("t-7", table.tableId);
            assertEquals("", client.findTable("8").tableId);

            client.seatBooking("b1");
            assertEquals("SEATED", booking.get("status").getAsString());
            client.cancelBooking("b1");
            assertEquals("CANCELED", booking.get("status").getAsString());
            try {
                client.cancelBooking("b2");
                fail("an unknown booking is an error");
            } catch (RuntimeException expected) {
            }
        } finally {
            bookings.stop();
        }
    }

    @Test
    public void aBillWithNoTableCreatesNoWalkIn() throws Exception {
        ZalveniaStandIn bookings = new ZalveniaStandIn("casa", "key-1");
        bookings.addTable("z1", "t-7", "7");
        System.setProperty("zalvenia.baseUrl", bookings.url());
        try {
            ConstantTable.ZALVENIA_ACTIVO.setActive(true);
            ConstantTable.ZALVENIA_WALK_IN_AL_CREAR_CUENTA.setActive(true);
            ConstantTable.ZALVENIA_RESTAURANTE.setValue("casa");
            ConstantTable.ZALVENIA_API_KEY.setValue("key-1");
            DatabaseHelper.executeUpdate("INSERT INTO p1011997 SET n_parte = 1, kilometros = 2, fecha_fac = NOW()");
            new ZalveniaClient().createWalkIn("1");
            assertTrue(bookings.bookings.isEmpty());
        } finally {
            bookings.stop();
        }
    }
}
