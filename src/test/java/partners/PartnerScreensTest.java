package partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import app.beldato.BeldaToSync;
import app.model.ConstantTable;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.reservas;
import com.bratatix.tpvand2.selecmesa;
import com.bratatix.tpvand2.traspasos_cuentas;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import standins.partners.BeldaToStandIn;
import standins.partners.ZalveniaStandIn;

import zalvenia.ZalveniaClient;

/**
 * Partner services as the screens reach them: the reservations partner (BeldaTo or Zalvenia) hears of a seated reservation and of its account's table move;
 * BeldaTo gets the ticket of a reservation's account charged or deleted on the sales screen, and a walk-in for a new table account.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerScreensTest {
    private static final String DB = "tpv_partner_screens";
    private ActivityController<pendientes> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
            st.execute("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')");
            st.execute("INSERT INTO zonas (ID, CODIGO, NOMBRE, TIPO) VALUES (2, '2', 'TERRAZA', 1)");
            st.execute("INSERT INTO mesas (ID, SALA, NOMBRE, NUMERO, TIPO) VALUES (9, 2, 'T9', 9, 1), (10, 2, 'T10', 10, 1)");
        }
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        ConstantTable.BELDATO_ACTIVO.setActive(false);
        ConstantTable.BELDATO_API_KEY.setValue("");
        ConstantTable.BELDATO_RESTAURANTE.setValue("");
        ConstantTable.BELDATO_WALK_IN_AL_CREAR_CUENTA.setActive(false);
        ConstantTable.ZALVENIA_ACTIVO.setActive(false);
        ConstantTable.ZALVENIA_RESTAURANTE.setValue("");
        ConstantTable.ZALVENIA_API_KEY.setValue("");
        BeldaToSync.enabled = ZalveniaClient.active = false;
        System.clearProperty("beldato.baseUrl");
        System.clearProperty("zalvenia.baseUrl");
        DatabaseHelper.release();
    }

    /** Starts the sales screen (it makes the partner clients) and opens the reservations from its "more" menu. */
    private reservas openReservations() {
        controller = Robolectric.buildActivity(pendientes.class).setup();
        controller.get().findViewById(R.id.pend_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_RESERVAS).performClick();
        Intent open = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        return Robolectric.buildActivity(reservas.class, open).setup().get();
    }

    /**
     * Seats today's reservation (linked to the partner's reservation id) from the reservations
     * screen, gives its account a line and moves the account whole to table T10.
     */
    private void seatThenMoveToT10(String partnerId) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO reservas (N_PARTE, FECHA_FAC, PROVEEDOR, CODCLIENTE, KILOMETROS, ENLAZADO, ID_SINTOMA,"
                    + " ID_SECCION, OBSERVACI2, LINEAS, BELDATO_ID) VALUES (3, CONCAT(CURDATE(), ' 21:30:00'), 'ANA', '1', '4', 'S', 9, 2, '', 0, '" + partnerId + "')");
        }
        reservas screen = openReservations();
        configure.run();
        ListView list = (ListView) screen.findViewById(R.id.list_reservas);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        screen.findViewById(R.id.BT_PASARAMESA).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        seated.run();

        int account;
        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT ID_FACTURA FROM reservas WHERE N_PARTE = 3")) {
            assertTrue(rs.next());
            account = rs.getInt(1);
            st.execute("INSERT INTO p2011997 (N_PARTE, NUM, CODART, DESCRIP, CANTIDAD, PRE_VENT, IMPORTE, TIVA, TIPO, BORRADO)"
                    + " VALUES (" + account + ", 1, '70', 'AGUA', 2, 1.5, 3.0, '1', 0, 0)");
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), traspasos_cuentas.class)
                .putExtra("n_parte", "" + account).putExtra("abrirdestino", false);
        traspasos_cuentas move = Robolectric.buildActivity(traspasos_cuentas.class, open).setup().get();
        move.findViewById(R.id.BT_SELEC_DESTINO).performClick(); // the table map (VZMM, on by default)
        ShadowLooper.idleMainLooper();
        ListView tables = move.getWindow().getDecorView().findViewById(R.id.mesasList);
        tables.getAdapter().getView(1, null, tables).performClick();
        ShadowLooper.idleMainLooper();
        move.findViewById(R.id.BT_ADD_CUENTA).performClick();
        move.findViewById(R.id.BT_TRASPASAR).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Sets the partner's settings once the sales screen has loaded its own. */
    private Runnable configure;
    /** Checks what the partner heard when the reservation was seated. */
    private Runnable seated;

    @Test
    public void beldaToHearsOfASeatedReservationAndOfItsTableMove() throws Exception {
        BeldaToStandIn beldaTo = new BeldaToStandIn("key-1");
        beldaTo.addReservation("501", "casa", "2030-01-01", "21:30", 4, "9", 1);
        System.setProperty("beldato.baseUrl", beldaTo.url());
        configure = () -> {
            ConstantTable.BELDATO_ACTIVO.setActive(true);
            ConstantTable.BELDATO_API_KEY.setValue("key-1");
            ConstantTable.BELDATO_RESTAURANTE.setValue("casa");
        };
        seated = () -> assertEquals(Arrays.asList("501"), beldaTo.notified);
        try {
            seatThenMoveToT10("501");
            assertEquals("10", beldaTo.reservations.get("501").get("tables").getAsString());
        } finally {
            beldaTo.stop();
        }
    }

    @Test
    public void zalveniaHearsOfASeatedBookingAndOfItsTableMove() throws Exception {
        ZalveniaStandIn bookings = new ZalveniaStandIn("casa", "key-1");
        bookings.addTable("z1", "t-9", "9");
        bookings.addTable("z1", "t-10", "10");
        JsonObject booking = new JsonObject();
        booking.addProperty("booking_id", "b1");
        booking.addProperty("status", "CONFIRMED");
        booking.addProperty("day", "2030-01-01");
        bookings.bookings.put("b1", booking);
        System.setProperty("zalvenia.baseUrl", bookings.url());
        configure = () -> {
            ConstantTable.ZALVENIA_ACTIVO.setActive(true);
            ConstantTable.ZALVENIA_RESTAURANTE.setValue("casa");
            ConstantTable.ZALVENIA_API_KEY.setValue("key-1");
        };
        seated = () -> assertEquals("SEATED", booking.get("status").getAsString());
        try {
            seatThenMoveToT10("b1");
            assertEquals("[\"t-10\"]", booking.get("table_ids").toString());
        } finally {
            bookings.stop();
        }
    }

    /**
     * The partners' own loops, as the sales screen starts them with both partners set up: a
     * BeldaTo reservation comes down to its table, and a Zalvenia booking attended marks its
     * reservation.
     */
    @Test
    public void reservationsComeDownThroughThePartnersLoops() throws Exception {
        BeldaToStandIn beldaTo = new BeldaToStandIn("key-1");
        beldaTo.addReservation("501", "casa", "2030-01-01", "21:30", 4, "9", 1);
        ZalveniaStandIn bookings = new ZalveniaStandIn("casa", "key-1");
        JsonObject booking = new JsonObject();
        booking.addProperty("booking_id", "b1");
        booking.addProperty("status", "ATTENDED");
        booking.addProperty("day", "2030-01-01");
        bookings.bookings.put("b1", booking);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO reservas (N_PARTE, FECHA_FAC, PROVEEDOR, LINEAS, BELDATO_ID) VALUES (3, '2030-01-01 21:00:00', 'ANA', 0, 'b1')");
        }
        System.setProperty("beldato.baseUrl", beldaTo.url());
        System.setProperty("zalvenia.baseUrl", bookings.url());
        ConstantTable.BELDATO_ACTIVO.setActive(true);
        ConstantTable.BELDATO_API_KEY.setValue("key-1");
        ConstantTable.BELDATO_RESTAURANTE.setValue("casa");
        ConstantTable.ZALVENIA_ACTIVO.setActive(true);
        ConstantTable.ZALVENIA_RESTAURANTE.setValue("casa");
        ConstantTable.ZALVENIA_API_KEY.setValue("key-1");
        // one pass each while the test runs: the loops have no stop
        ConstantTable.BELDATO_INTERVALO.setValue("86400000");
        ConstantTable.ZALVENIA_INTERVALO.setValue("86400000");
        BeldaToSync.enabled = ZalveniaClient.active = true; // the partners' modules, opened by the test
        try {
            controller = Robolectric.buildActivity(pendientes.class).setup();
            String down = "SELECT CONCAT((SELECT CONCAT(ID_SINTOMA, ',', KILOMETROS) FROM reservas WHERE BELDATO_ID = '501'), ',', (SELECT LINEAS FROM reservas WHERE BELDATO_ID = 'b1'))";
            String seen = null;
            for (int i = 0; i < 100 && !"9,4,1".equals(seen); i++) {
                Thread.sleep(100);
                try (Statement st = DatabaseHelper.getConnection().createStatement(); ResultSet rs = st.executeQuery(down)) {
                    rs.next();
                    seen = rs.getString(1);
                }
            }
            assertEquals("9,4,1", seen);
        } finally {
            beldaTo.stop();
            bookings.stop();
        }
    }

    /**
     * BeldaTo's loop as the sales screen starts it: two reservations come down on its first
     * cycle, and the one cancelled at BeldaTo afterwards is dropped on the second.
     */
    @Test
    public void aReservationCancelledAtBeldaToIsDroppedOnTheNextCycle() throws Exception {
        BeldaToStandIn beldaTo = new BeldaToStandIn("key-1");
        beldaTo.addReservation("501", "casa", "2030-01-01", "21:30", 4, "9", 1);
        beldaTo.addReservation("502", "casa", "2030-01-01", "22:00", 2, "10", 1);
        System.setProperty("beldato.baseUrl", beldaTo.url());
        ConstantTable.BELDATO_ACTIVO.setActive(true);
        ConstantTable.BELDATO_API_KEY.setValue("key-1");
        ConstantTable.BELDATO_RESTAURANTE.setValue("casa");
        ConstantTable.BELDATO_INTERVALO.setValue("1500");
        BeldaToSync.enabled = true; // the partner's module, opened by the test
        try {
            controller = Robolectric.buildActivity(pendientes.class).setup();
            String down = "SELECT GROUP_CONCAT(BELDATO_ID ORDER BY BELDATO_ID) FROM reservas";
            assertEquals("501,502", awaitValue(down, "501,502"));
            beldaTo.reservations.get("502").addProperty("status", -1);
            assertEquals("501", awaitValue(down, "501"));
        } finally {
            ConstantTable.BELDATO_INTERVALO.setValue("86400000"); // the loop has no stop: after one more cycle it sleeps out the run
            beldaTo.stop();
        }
    }

    /** The first cell of sql once it reads expected, or after 10 s. */
    private static String awaitValue(String sql, String expected) throws Exception {
        String seen = null;
        for (int i = 0; i < 200 && !expected.equals(seen); i++) {
            Thread.sleep(50);
            try (Statement st = DatabaseHelper.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
                seen = rs.next() ? rs.getString(1) : null;
            }
        }
        return seen;
    }

    /** Starts the sales screen, then sets BeldaTo up (key-1, restaurant casa) as its settings would. */
    private void startWithBeldaTo(BeldaToStandIn beldaTo) {
        System.setProperty("beldato.baseUrl", beldaTo.url());
        controller = Robolectric.buildActivity(pendientes.class).setup();
        ConstantTable.BELDATO_ACTIVO.setActive(true);
        ConstantTable.BELDATO_API_KEY.setValue("key-1");
        ConstantTable.BELDATO_RESTAURANTE.setValue("casa");
    }

    /** Opens on the sales screen, BeldaTo set up, account 40 of table T9 (two waters, 3.00) that reservation 601 is linked to. */
    private pendientes openReservationAccount(BeldaToStandIn beldaTo) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO fcobros (ID, NOMBRE, CODIGO, TIPO, ACTIVA, NUMERO) VALUES (1, 'EFECTIVO', 'EF', 0, '1', 1)");
            st.execute("INSERT INTO p1011997 (N_PARTE, PROVEEDOR, CODCLIENTE, FECHA_FAC, ID_SINTOMA, ID_SECCION, ID_PUESTO, PUNTOVENTA, ENLAZADO, TOTAL, BORRADO)"
                    + " VALUES (40, 'ANA', '1', NOW(), 9, 2, 1, 1, 'N', 3.0, 0)");
            st.execute("INSERT INTO p2011997 (N_PARTE, NUM, CODART, NOMBRE, DESCRIP, CANTIDAD, PRE_VENT, IMPORTE, TIVA, REPAR, BORRADO)"
                    + " VALUES (40, 1, '70', 'AGUA', 'AGUA', 2, 1.5, 3.0, '1', '0', 0)");
            st.execute("INSERT INTO reservas (N_PARTE, FECHA_FAC, PROVEEDOR, CODCLIENTE, KILOMETROS, ENLAZADO, ID_SINTOMA, ID_SECCION, OBSERVACI2, LINEAS,"
                    + " BELDATO_ID, ID_FACTURA) VALUES (3, NOW(), 'ANA', '1', '4', 'S', 9, 2, '', 0, '601', 40)");
        }
        startWithBeldaTo(beldaTo);
        ListView accounts = controller.get().findViewById(R.id.pend_accounts);
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        assertEquals("40", pendientes.currentAccount);
        return controller.get();
    }

    @Test
    public void aReservationAccountChargedOnTheSalesScreenSendsItsTicketToBeldaTo() throws Exception {
        BeldaToStandIn beldaTo = new BeldaToStandIn("key-1");
        try {
            openReservationAccount(beldaTo).findViewById(R.id.pend_cash).performClick();
            assertEquals(1, beldaTo.tickets.size());
            JsonObject ticket = beldaTo.tickets.get(0);
            assertEquals("601", ticket.get("id_reserv").getAsString());
            assertEquals("PAID", ticket.get("status").getAsString());
            assertEquals(3.0, ticket.get("total").getAsDouble(), 0.001);
            assertEquals("AGUA", ticket.getAsJsonArray("items").get(0).getAsJsonObject().get("productName").getAsString());
            assertEquals("{\"type\":\"EFECTIVO\",\"amount\":3.0}", ticket.getAsJsonArray("payments").get(0).toString());
        } finally {
            beldaTo.stop();
        }
    }

    @Test
    public void aDeletedReservationAccountClosesItsTicketAtBeldaTo() throws Exception {
        BeldaToStandIn beldaTo = new BeldaToStandIn("key-1");
        try {
            openReservationAccount(beldaTo).findViewById(R.id.pend_delete_account).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, beldaTo.tickets.size());
            JsonObject ticket = beldaTo.tickets.get(0);
            assertEquals("601", ticket.get("id_reserv").getAsString());
            assertEquals(0.0, ticket.get("total").getAsDouble(), 0.001);
            assertEquals(0, ticket.getAsJsonArray("items").size());
        } finally {
            beldaTo.stop();
        }
    }

    @Test
    public void aNewTableAccountGetsAWalkInReservationAtBeldaTo() throws Exception {
        BeldaToStandIn beldaTo = new BeldaToStandIn("key-1");
        try {
            startWithBeldaTo(beldaTo);
            ConstantTable.BELDATO_WALK_IN_AL_CREAR_CUENTA.setActive(true);
            ((ViewGroup) controller.get().findViewById(R.id.pend_tables)).getChildAt(0).performClick(); // room TERRAZA
            selecmesa rooms = Robolectric.buildActivity(selecmesa.class, Shadows.shadowOf(controller.get()).getNextStartedActivity()).setup().get();
            ((ListView) rooms.findViewById(R.id.list_zonas)).performItemClick(null, 0, 0);
            ((ListView) rooms.findViewById(R.id.list_mesas)).performItemClick(null, 0, 0);
            ShadowLooper.idleMainLooper();
            controller.pause().resume();

            assertEquals(1, beldaTo.reservations.size());
            JsonObject walkIn = beldaTo.reservations.get("B1");
            assertEquals("9", walkIn.get("tables").getAsString());
            try (Statement st = DatabaseHelper.getConnection().createStatement();
                 ResultSet rs = st.executeQuery("SELECT ID_FACTURA, PROVEEDOR, ID_SINTOMA FROM reservas WHERE BELDATO_ID = 'B1'")) {
                assertTrue(rs.next());
                assertEquals(pendientes.currentAccount, rs.getString(1));
                assertEquals("WALKIN", rs.getString(2));
                assertEquals(9, rs.getInt(3));
            }
        } finally {
            beldaTo.stop();
        }
    }
}
