package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.folio.FolioDialog;
import app.folio.TesiproClient;
import app.migration.ParameterManager;
import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standins.cards.CardHost;
import standins.cards.EcopaynetStandIn;
import standins.cards.OblarixStandIn;
import standins.cards.PaytefStandIn;
import standins.cards.WebLinkStandIn;
import standins.partners.TesiproStandIn;

import synora.dorrevex.activities.TransactionActivity;
import synora.dorrevex.backends.loomis.weblink.activities.LoomisWeblinkPairActivity;

import zutils.android.activities.ShimActivity;

/**
 * Sales charged from the sales screen's payment buttons (the seeded methods): in cash with change,
 * by another method, by card through each terminal back end (approved, then declined), and to a
 * hotel folio; then the payments as the database holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    private static final String DB = "tpv_charge";
    private ActivityController<pendientes> controller;
    private pendientes screen;
    private final List<AutoCloseable> servers = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private Intent pairing;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        ParameterManager.reload();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'AGUA', '7', 1.50, '1', 0), (71, 'CAVA', '7', 50.00, '1', 0)");
        }
    }

    @After
    public void close() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        for (AutoCloseable s : servers) s.close();
        LicenseFlags.globalLicense = false;
        ConstantTable.DATAF.setActive(false);
        DatabaseHelper.release();
    }

    private void start() {
        controller = Robolectric.buildActivity(pendientes.class).setup();
        screen = controller.get();
    }

    /** A new account with article on it; its N_PARTE. */
    private String sell(int article) {
        screen.findViewById(R.id.pend_new).performClick();
        screen.findViewById(R.id.pend_articles).findViewWithTag("ART" + article).performClick();
        return pendientes.currentAccount;
    }

    private void pay(String code) {
        screen.findViewById(R.id.pend_payments).findViewWithTag("FC" + code).performClick();
    }

    @Test
    public void cashGivesChangeAndAnotherMethodTakesTheTotal() throws Exception {
        start();
        String cash = sell(70);
        pay("C");
        screen.givenInput.setText("5");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ResultSet rs = TestDatabase.row("SELECT c.IDCOBRO, c.IMPORTE, c.ENTREGA, c.CAMBIO, p.ENLAZADO, p.CAMBIO FROM cobros_p1 c JOIN p1011997 p ON p.N_PARTE = c.N_PARTE WHERE c.N_PARTE = " + cash);
        assertEquals("C", rs.getString(1));
        assertEquals(1.50, rs.getDouble(2), 0.001);
        assertEquals(5.00, rs.getDouble(3), 0.001);
        assertEquals(3.50, rs.getDouble(4), 0.001);
        assertEquals("S", rs.getString(5));
        assertEquals(3.50, rs.getDouble(6), 0.001);

        String pending = sell(70);
        pay("I"); // INVITACION gives no change: charged at once
        rs = TestDatabase.row("SELECT IDCOBRO, IMPORTE, ENTREGA, CAMBIO FROM cobros_p1 WHERE N_PARTE = " + pending);
        assertEquals("I", rs.getString(1));
        assertEquals(1.50, rs.getDouble(2), 0.001);
        assertEquals(1.50, rs.getDouble(3), 0.001);
        assertEquals(0, rs.getDouble(4), 0.001);
        assertEquals("COBRADA", pendientes.getAccountStatus(pending));
    }

    /**
     * One datafono a terminal back end, the card method (D) using the terminal (DATAF); the WebLink
     * one is paired on its first charge. On each: a charge within the card's balance is approved
     * (res_dataf, the payment row by id_dataf, the account charged), one over it is declined
     * (the terminal's message, the account left open).
     */
    @Test
    public void cardApprovedOrDeclinedOnEachTerminal() throws Exception {
        CardHost card = new CardHost("4548812049400004", 1000);
        PaytefStandIn paytef = new PaytefStandIn(0, card);
        EcopaynetStandIn ecopaynet = new EcopaynetStandIn(0, "psk-1", card);
        OblarixStandIn oblarix = new OblarixStandIn(0, card);
        WebLinkStandIn webLink = new WebLinkStandIn(0, card);
        servers.add(paytef::stop);
        servers.add(ecopaynet::stop);
        servers.add(oblarix::stop);
        servers.add(webLink::stop);
        String[] types = {"PAYTEF", "ECOPAYNET", "OBLARIX", "LOOMIS_WEBLINK"};
        int[] ports = {paytef.port(), ecopaynet.port(), oblarix.port(), webLink.port()};
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            for (int i = 0; i < 4; i++) {
                st.execute("INSERT INTO datafonos (ID, NOMBRE, TIPO, HOST, CLAVE) VALUES (" + (i + 1) + ", '" + types[i] + "', '" + types[i]
                        + "', '127.0.0.1:" + ports[i] + "', 'psk-1')");
            }
            st.execute("UPDATE fcobros SET USA_PERIFERICO = 1 WHERE CODIGO = 'D'");
        }
        ConstantTable.DATAF.setActive(true);
        start();
        drive(() -> messages.size() == 1); // no card-terminal licence yet: the warning
        LicenseFlags.globalLicense = true;

        for (int i = 0; i < 4; i++) {
            String approved = sell(70);
            if (i == 3) {
                // not paired: refused, then its pairing screen, where the code the terminal shows is typed
                payByCard(i, () -> pairing != null);
                LoomisWeblinkPairActivity pair = Robolectric.buildActivity(LoomisWeblinkPairActivity.class, pairing).setup().get();
                webLink.pairingCode = "123456";
                ((EditText) pair.findViewById(R.id.tokenInput)).setText("123456");
                pair.findViewById(R.id.pairButton).performClick();
                drive(pair::isFinishing);
                shadowOf(screen).receiveResult(pairing, shadowOf(pair).getResultCode(), shadowOf(pair).getResultIntent());
                assertTrue(messages.contains(screen.getString(R.string.cardReaderNotPairedErrorMessage)));
                assertEquals(pendientes.currentAccount, approved);
                TestDatabase.row("SELECT 1 FROM datafonos WHERE ID = 4 AND TOKEN <> ''");
            }
            payByCard(i, () -> "COBRADA".equals(pendientes.getAccountStatus(approved)));
            ResultSet rs = TestDatabase.row("SELECT r.RESULT, r.BACKEND_TYPE, c.IDCOBRO, c.IMPORTE FROM res_dataf r JOIN cobros_p1 c ON c.ID_DATAF = r.ID"
                    + " WHERE r.N_PARTE = " + approved + " AND r.RESULT = 'SUCCESS'");
            assertEquals(types[i], rs.getString(2));
            assertEquals("D", rs.getString(3));
            assertEquals(1.50, rs.getDouble(4), 0.001);

            String declined = sell(71);
            payByCard(i, () -> messages.stream().anyMatch(m -> m.startsWith(screen.getString(R.string.TRANSACTION_REJECTED))));
            rs = TestDatabase.row("SELECT r.RESULT, p.ENLAZADO, (SELECT COUNT(*) FROM cobros_p1 WHERE N_PARTE = p.N_PARTE) FROM res_dataf r"
                    + " JOIN p1011997 p ON p.N_PARTE = r.N_PARTE WHERE r.N_PARTE = " + declined);
            assertEquals("REJECTED", rs.getString(1));
            assertEquals("N", rs.getString(2));
            assertEquals(0, rs.getInt(3));
        }
        assertEquals(1000 - 4 * 150, card.balance());
    }

    /** The card button, the datafono picked from the station's, then the terminal's screens until done. */
    private void payByCard(int datafono, Check done) throws Exception {
        messages.clear();
        pay("D");
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(datafono);
        drive(done);
    }

    @Test
    public void aSaleIsChargedToAHotelFolio() throws Exception {
        TesiproStandIn hotel = new TesiproStandIn("pos", "clave", "10", "20");
        servers.add(hotel::stop);
        hotel.services.put("S9", "BAR");
        hotel.addFolio("501", "HAB-101", "GARCIA", 50.0);
        DatabaseHelper.execute("INSERT INTO fcobros (ID, NOMBRE, CODIGO, TIPO, NUMERO) VALUES (8, 'HABITACION', 'H', 6, 7)");
        ConstantTable.TESIPRO_URL.setValue(hotel.url());
        ConstantTable.TESIPRO_USUARIO.setValue("pos");
        ConstantTable.TESIPRO_PASSWORD.setValue("clave");
        ConstantTable.TESIPRO_CHAIN_ID.setValue("10");
        ConstantTable.TESIPRO_PROPERTY_ID.setValue("20");
        ConstantTable.TESIPRO_SERVICE_CODE.setValue("bar");
        TesiproClient.serviceList = null;
        start();
        String account = sell(70);
        pay("H");
        FolioDialog folios = (FolioDialog) ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) folios.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        drive(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        root.getChildAt(1).performClick(); // OK
        drive(() -> "COBRADA".equals(pendientes.getAccountStatus(account)));

        assertEquals(1, hotel.postings.size());
        assertEquals("B/1", hotel.postings.get(0).getAsJsonObject("ticket").get("ticketNumber").getAsString());
        assertEquals(48.5, hotel.folios.get("501").getAsJsonObject("reservationRoomStaySummary").get("creditAvailable").getAsDouble(), 0.001);
        ResultSet rs = TestDatabase.row("SELECT t.FOLIO_CODE, t.IMPORTE, c.IDCOBRO, c.IMPORTE FROM tesipro_p1 t JOIN cobros_p1 c ON c.N_PARTE = t.N_PARTE WHERE t.N_PARTE = " + account);
        assertEquals("HAB-101", rs.getString(1));
        assertEquals(1.50, rs.getDouble(2), 0.001);
        assertEquals("H", rs.getString(3));
        assertEquals(1.50, rs.getDouble(4), 0.001);
    }

    /**
     * Plays the user until done: the screens the app starts come up (the card transaction, the
     * dialog host; the pairing screen is kept for the test), each message is read and accepted.
     */
    private void drive(Check done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.get() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String name = started == null ? "" : started.getComponent().getClassName();
            if (name.equals(TransactionActivity.class.getName())) Robolectric.buildActivity(TransactionActivity.class, started).setup();
            else if (name.equals(ShimActivity.class.getName())) Robolectric.buildActivity(ShimActivity.class, started).setup();
            else if (name.equals(LoomisWeblinkPairActivity.class.getName())) pairing = started;
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                messages.add(String.valueOf(shadowOf(dialog).getMessage()));
                Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (ok != null) ok.performClick();
                else dialog.dismiss();
            }
            Thread.sleep(20);
        }
        assertTrue("not done; dialogs: " + messages, done.get());
    }

    interface Check {
        boolean get() throws Exception;
    }
}
