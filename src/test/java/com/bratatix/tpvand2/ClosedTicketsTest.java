package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.folio.TesiproClient;
import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standins.partners.TesiproStandIn;

/** The closed tickets screen: a ticket of today is listed, picked, annulled (a hotel-folio charge cancelled with it), given another payment method or a full invoice; a client's full invoices. */
@RunWith(RobolectricTestRunner.class)
public class ClosedTicketsTest {
    private static final String DB = "tpv_closedtickets";

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO p1011997 (N_PARTE, SERIE, NUMERO, TOTAL, CODCLIENTE, ENLAZADO, BORRADO, FECHA_FAC, FECHA_FIN)"
                    + " VALUES (7, 'T', 41, 12.5, '1', 'S', 0, NOW(), NOW())");
            st.execute("INSERT INTO p2011997 (N_PARTE, DESCRIP, CANTIDAD, IMPORTE, BORRADO) VALUES (7, 'MENU', 1, 12.5, 0)");
            st.execute("REPLACE INTO fcobros (ID, NOMBRE, CODIGO, TIPO, ACTIVA, NUMERO) VALUES (1, 'EFECTIVO', '1', 0, '1', 1), (2, 'TARJETA', '2', 4, '1', 2)");
            st.execute("INSERT INTO cobros_p1 (IDCOBRO, N_PARTE, IMPORTE, FECHA) VALUES ('1', 7, 12.5, NOW())");
        }
    }

    /** Opens the screen as the back office does for every client, and picks the ticket listed. */
    private ticketscerrados openAndPick() {
        // the sales screen makes the app's context at its start
        pendientes.appContext = core.AppContext.get(RuntimeEnvironment.getApplication());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ticketscerrados.class).putExtra("id_cliente", "0");
        ticketscerrados screen = Robolectric.buildActivity(ticketscerrados.class, open).setup().get();
        assertEquals(1, screen.rowCount);
        ListView list = (ListView) screen.findViewById(R.id.list_cuentas);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("7", screen.selectedAccountId);
        return screen;
    }

    /** Searched up to today's date, today's ticket is listed. */
    @Test
    public void searchUpToTodayListsTodaysTicket() throws Exception {
        ticketscerrados screen = openAndPick();
        screen.findViewById(R.id.Button_buscar_cuentas).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) Shadows.shadowOf(dialog).getView()).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            EditText field = (EditText) form.getChildAt(i);
            if (field.getHint().toString().startsWith("Fecha hasta")) field.setText(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.rowCount);
    }

    @Test
    public void issuesAFullInvoiceOfThePickedTicketToAClient() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO cl011997 (ID, NOMBRE) VALUES (1, 'CLIENTES VARIOS'), (5, 'BAR PEPE')");
        }
        ticketscerrados screen = openAndPick();
        screen.findViewById(R.id.BT_MAS).performClick();
        Screens.tapMenu("CREAR FACTURA COMPLETA Y ASIGNAR CLIENTE");
        screen.findViewById(R.id.BT_BUSCAR_CLIENTE).performClick();
        Intent search = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(clientes.class.getName(), search.getComponent().getClassName());
        Shadows.shadowOf(screen).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("result", "5"));
        screen.findViewById(R.id.BT_FACTURAR).performClick();
        // the full/simplified choice is asked on its own screen
        Intent ask = Shadows.shadowOf(screen).getNextStartedActivity();
        dialog_confirm confirm = Robolectric.buildActivity(dialog_confirm.class, ask).setup().get();
        ((ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT v.CODCLIENTE, v.PROVEEDOR, v.TOTAL FROM p1011997 p1 JOIN v1011997 v ON v.ID = p1.ID_FACTURA WHERE p1.N_PARTE = 7")) {
            assertTrue(rs.next());
            assertEquals("5", rs.getString(1));
            assertEquals("BAR PEPE", rs.getString(2));
            assertEquals(12.5, rs.getDouble(3), 0.001);
        }
    }

    @Test
    public void listsAClientsFullInvoiceWithItsTickets() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO v1011997 (ID, SERIE, N_FACTURA, N_PARTE, CODCLIENTE, PROVEEDOR, TOTAL, IMPORTE, FECHA_FAC, FECHA_FIN)"
                    + " VALUES (3, 'F', 12, 7, '1', 'ANA', 12.5, 12.5, NOW(), NOW())");
            st.execute("UPDATE p1011997 SET ID_FACTURA = 3 WHERE N_PARTE = 7");
        }
        // the client's card opens the full invoices of that client
        Intent open = new Intent(RuntimeEnvironment.getApplication(), facturascompletas.class).putExtra("id_cliente", "1");
        facturascompletas screen = Robolectric.buildActivity(facturascompletas.class, open).setup().get();
        ListView invoices = (ListView) screen.findViewById(R.id.list_cuentas);
        assertEquals(1, invoices.getAdapter().getCount());
        invoices.performItemClick(invoices.getAdapter().getView(0, null, invoices), 0, 0);
        ListView tickets = (ListView) screen.findViewById(R.id.list_facturas);
        assertEquals(1, tickets.getAdapter().getCount());
        assertEquals("7", facturascompletas.simplifiedInvoiceRows[0][1]);
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_lineas)).getAdapter().getCount());
    }

    @Test
    public void changesThePaymentMethodOfThePickedTicket() throws Exception {
        // the payment methods the sales screen loads at its start
        pendientes.reloadPaymentMethods();
        ticketscerrados screen = openAndPick();
        screen.findViewById(R.id.BT_MAS).performClick();
        Screens.tapMenu("ASIGNAR FORMA COBRO");
        Screens.tapMenu("TARJETA");

        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT p1.IDCOBRO, cp.IDCOBRO FROM p1011997 p1 JOIN cobros_p1 cp ON cp.N_PARTE = p1.N_PARTE WHERE p1.N_PARTE = 7")) {
            assertTrue(rs.next());
            assertEquals("2", rs.getString(1));
            assertEquals("2", rs.getString(2));
        }
    }

    /** The account's text changed from the menu, then offered again and accepted as it is, stays as typed. */
    @Test
    public void accountTextChangedTwiceStaysAsTyped() throws Exception {
        ticketscerrados screen = openAndPick();
        for (String typed : new String[] {"L'AVI", null}) {
            screen.findViewById(R.id.BT_MAS).performClick();
            Screens.tapMenu("CAMBIAR TEXTO CUENTA");
            ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            if (typed != null) ((EditText) form.getChildAt(0)).setText(typed);
            form.getChildAt(1).performClick();
            ShadowLooper.idleMainLooper();
        }
        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT OBSERVACI3 FROM p1011997 WHERE N_PARTE = 7")) {
            assertTrue(rs.next());
            assertEquals("L'AVI", rs.getString(1));
        }
    }

    @After
    public void close() {
        ConstantTable.BETA2025_ANULACION.setActive(false);
        DatabaseHelper.release();
    }

    /** Annuls the picked ticket as the screen asks it: no VERI*FACTU (parameters outlive other tests' databases). */
    static void annul(ticketscerrados screen) {
        ConstantTable.BETA2025_ANULACION.setActive(true);
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        screen.findViewById(R.id.Button_anular).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void annulsThePickedTicket() throws Exception {
        annul(openAndPick());

        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT p1.BORRADO, (SELECT COUNT(*) FROM logos WHERE TIPO = 'ANULAC1' AND ID_DOC = 7)"
                     + " FROM p1011997 p1 WHERE N_PARTE = 7")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(1, rs.getInt(2));
        }
    }

    /** With VERI*FACTU on and no company for this point of sale, the annulment is refused with a message. */
    @Test
    public void withVerifactuAndNoCompanyTheTicketIsNotAnnulled() throws Exception {
        ticketscerrados screen = openAndPick();
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(true);
        try {
            screen.findViewById(R.id.Button_anular).performClick();
        } finally {
            ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        }
        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT BORRADO FROM p1011997 WHERE N_PARTE = 7")) {
            assertTrue(rs.next());
            assertEquals(0, rs.getInt(1));
        }
    }

    /** A ticket charged to a hotel folio, annulled: the charge is cancelled on the folio under the ticket's number, and noted beside the charge. */
    @Test
    public void annullingATicketChargedToAHotelFolioCancelsTheCharge() throws Exception {
        TesiproStandIn hotel = new TesiproStandIn("pos", "clave", "10", "20");
        hotel.services.put("S9", "BAR");
        hotel.addFolio("501", "HAB-101", "GARCIA", 37.5);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            // the row the charge to the folio left
            st.execute("INSERT INTO tesipro_p1 (N_PARTE, PUNTOVENTA, FOLIO_ID, FOLIO_CODE, FOLIO_NAME, IMPORTE) VALUES (7, 1, 501, 'HAB-101', 'GARCIA', 12.5)");
        }
        try {
            ConstantTable.TESIPRO_ACTIVO.setActive(true);
            ConstantTable.TESIPRO_URL.setValue(hotel.url());
            ConstantTable.TESIPRO_USUARIO.setValue("pos");
            ConstantTable.TESIPRO_PASSWORD.setValue("clave");
            ConstantTable.TESIPRO_CHAIN_ID.setValue("10");
            ConstantTable.TESIPRO_PROPERTY_ID.setValue("20");
            ConstantTable.TESIPRO_SERVICE_CODE.setValue("bar");
            TesiproClient.serviceList = null;
            annul(openAndPick());

            assertEquals(1, hotel.postings.size());
            assertEquals(-1, hotel.postings.get(0).get("quantity").getAsInt());
            assertEquals("T/41", hotel.postings.get(0).getAsJsonObject("ticket").get("ticketNumber").getAsString());
            assertEquals(50.0, hotel.folios.get("501").getAsJsonObject("reservationRoomStaySummary").get("creditAvailable").getAsDouble(), 0.001);
            try (Statement st = DatabaseHelper.getConnection().createStatement();
                 ResultSet rs = st.executeQuery("SELECT COUNT(*), (SELECT BORRADO FROM p1011997 WHERE N_PARTE = 7) FROM tesipro_p1 WHERE N_PARTE = 7 AND FOLIO_CODE = 'HAB-101'")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertEquals(1, rs.getInt(2));
            }
        } finally {
            ConstantTable.TESIPRO_ACTIVO.setActive(false);
            hotel.stop();
        }
    }
}
