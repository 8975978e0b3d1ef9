package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.billing.Datafono;
import app.dorrevex.paytef.PaytefBackend;
import app.model.ConstantTable;
import app.oblarix.OblarixBackend;
import app.backend.ecopaynet.EcopaynetBackend;
import app.backend.loomis.LoomisWebLinkBackend;

import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.CobrosSelector;
import com.bratatix.tpvand2.OkHttpBuilder;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.ticketscerrados;
import com.bratatix.tpvand2.pendientes;

import core.AppContext;

import db.ConnectionUtils;
import db.ResultSetUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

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

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import synora.dorrevex.activities.TransactionActivity;

import zutils.android.activities.ShimActivity;

import standins.cards.CardHost;
import standins.cards.EcopaynetStandIn;
import standins.cards.OblarixStandIn;
import standins.cards.PaytefStandIn;
import standins.cards.WebLinkStandIn;
import standins.drawer.CashRecyclerStandIn;

import com.bratatix.cajonaut.remote.RemoteRequest;

/**
 * A charge and a refund of it through each card backend against its terminal's stand-in, stored
 * in res_dataf as the card integration stores them (a RESOLUTION_UNKNOWN row first, the result
 * after, the payment row by the app's saveResolution), then read back as the refund screen reads
 * them. The integration itself (OkHttpBuilder) runs behind the card-terminal licence, so these
 * drive the backends below it; a Loomis WebLink datafono needs no licence, so its refund runs
 * through the app whole, from the annulment of its sale.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBackendsTest {
    private static final String DB = "tpv_cardterminals";

    private final CardHost host = new CardHost("4548812049400004", 5000);
    private final List<BackendStatus> statuses = new ArrayList<>();
    private final List<AutoCloseable> servers = new ArrayList<>();
    private Connection con;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        con = DatabaseHelper.getConnection();
        con.createStatement().execute("INSERT INTO p1011997 (N_PARTE, SERIE, NUMERO, TOTAL, CODCLIENTE, ENLAZADO, BORRADO, FECHA_FAC, FECHA_FIN)"
                + " VALUES (7, 'T', 41, 12.5, '1', 'S', 0, NOW(), NOW())");
        con.createStatement().execute("REPLACE INTO fcobros (ID, NOMBRE, CODIGO, TIPO, ACTIVA, NUMERO) VALUES (4, 'TARJETA', '4', 4, '1', 4)");
        pendientes.appContext = pendientes.session = AppContext.get(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() throws Exception {
        for (AutoCloseable s : servers) s.close();
        DatabaseHelper.release();
    }

    /** As the card integration does it: the row first, then the terminal, then the result. */
    private Transaction pay(PaymentBackend backend, Transaction.Type type, long amount, Transaction original) throws Exception {
        Transaction t = new Transaction();
        t.date = new Date();
        t.nParte = 7;
        t.dorrevexId = 1;
        t.type = type;
        t.reference = new TicketNumberGenerator(backend, RuntimeEnvironment.getApplication()).generate(7, null);
        if (original == null) {
            t.codigoFormaCobro = "4";
            t.amount = amount;
        } else {
            t.codigoFormaCobro = original.codigoFormaCobro;
            t.amount = original.amount;
            t.refundBackendDate = original.backendDate;
            t.refundBackendTransactionId = original.backendTransactionId;
            t.refundBackendTransactionRrn = original.backendTransactionRrn;
            t.refundAuthorizationCode = original.authorizationCode;
        }
        t.result = Transaction.Result.RESOLUTION_UNKNOWN;
        t.backendType = backend.getType().name();
        Statement s = con.createStatement();
        s.executeUpdate("INSERT INTO res_dataf SET " + t.toUpdateSql(), Statement.RETURN_GENERATED_KEYS);
        t.id = ConnectionUtils.getGeneratedId(s);

        List<Transaction> result = backend.performTransaction(t, statuses::add);
        assertEquals(1, result.size());
        con.createStatement().executeUpdate("UPDATE res_dataf SET " + t.toUpdateSql() + " WHERE id = " + t.id);
        // the app's own step: the payment row of the sale and, for a refund, the original marked refunded
        if (t.result != Transaction.Result.RESOLUTION_UNKNOWN) OkHttpBuilder.saveResolution(con, t, t.result);
        return read(t.id);
    }

    private Transaction read(int id) throws Exception {
        ResultSet rs = con.createStatement().executeQuery("SELECT * FROM res_dataf WHERE id = " + id);
        assertTrue(rs.first());
        return Transaction.fromSqlDict(ResultSetUtils.toMap(rs));
    }

    /** The sale's payment rows: amount|id_orig, in order. */
    private String payments() throws Exception {
        StringBuilder b = new StringBuilder();
        ResultSet rs = con.createStatement().executeQuery("SELECT importe, id_orig FROM cobros_p1 WHERE n_parte = 7 ORDER BY id");
        while (rs.next()) b.append(b.length() > 0 ? " " : "").append(rs.getDouble(1)).append('|').append(rs.getInt(2));
        return b.toString();
    }

    /** A charge, its refund, a second refund of it and a charge over the card's balance. */
    private void chargeAndRefund(PaymentBackend backend) throws Exception {
        Transaction charge = pay(backend, Transaction.Type.COLLECT, 1250, null);
        assertEquals(charge.resultText, Transaction.Result.SUCCESS, charge.result);
        assertEquals(1250, charge.amount);
        assertEquals(Transaction.Type.COLLECT, charge.type);
        assertEquals("454881", charge.cardBin);
        assertFalse(charge.backendTransactionId.isEmpty());
        assertEquals(5000 - 1250, host.balance());

        Transaction refund = pay(backend, Transaction.Type.REFUND_PREVIOUS_TRANSACTION, 0, charge);
        assertEquals(refund.resultText, Transaction.Result.SUCCESS, refund.result);
        assertEquals(1250, refund.amount);
        assertEquals(5000, host.balance());
        assertTrue(read(charge.id).refunded);
        assertEquals("12.5|1 -12.5|6", payments());

        Transaction again = pay(backend, Transaction.Type.REFUND_PREVIOUS_TRANSACTION, 0, charge);
        assertEquals(Transaction.Result.REJECTED, again.result);
        Transaction over = pay(backend, Transaction.Type.COLLECT, 6000, null);
        assertEquals(Transaction.Result.REJECTED, over.result);
        assertEquals(5000, host.balance());
    }

    @Test
    public void paytef() throws Exception {
        PaytefStandIn terminal = new PaytefStandIn(0, host);
        servers.add(terminal::stop);
        chargeAndRefund(new PaytefBackend("127.0.0.1:" + terminal.port()));
        assertTrue(statuses.contains(BackendStatus.WAITING_FOR_CARD_INSERTION));
    }

    @Test
    public void ecopaynet() throws Exception {
        EcopaynetStandIn terminal = new EcopaynetStandIn(0, "psk-1", host);
        servers.add(terminal::stop);
        chargeAndRefund(new EcopaynetBackend("127.0.0.1:" + terminal.port(), "psk-1"));
    }

    @Test
    public void ecopaynetRefusesAWrongKeyAndResolvesAnUnknownResult() throws Exception {
        EcopaynetStandIn terminal = new EcopaynetStandIn(0, "psk-1", host);
        servers.add(terminal::stop);
        try {
            pay(new EcopaynetBackend("127.0.0.1:" + terminal.port(), "wrong"), Transaction.Type.COLLECT, 1000, null);
            throw new AssertionError("charged with a wrong key");
        } catch (com.bratatix.sofydataf.error.CardReaderError expected) {
            assertEquals(5000, host.balance());
        }
        // The terminal charged, but the answer was lost: the backend finds the charge by reference.
        EcopaynetBackend backend = new EcopaynetBackend("127.0.0.1:" + terminal.port(), "psk-1");
        Transaction t = new Transaction();
        t.type = Transaction.Type.COLLECT;
        t.date = new Date();
        t.reference = "7-lost";
        t.amount = 800;
        t.result = Transaction.Result.RESOLUTION_UNKNOWN;
        host.charge(800, "7-lost");
        List<Transaction> resolved = backend.resolveTransaction(t);
        assertEquals(Transaction.Result.SUCCESS, resolved.get(0).result);
        assertTrue(resolved.get(0).wasFirstResultResolutionUnknown);
    }

    @Test
    public void oblarix() throws Exception {
        OblarixStandIn terminal = new OblarixStandIn(0, host);
        servers.add(terminal::stop);
        chargeAndRefund(new OblarixBackend("127.0.0.1:" + terminal.port()));
    }

    @Test
    public void loomisWebLinkPairsThenChargesAndRefunds() throws Exception {
        WebLinkStandIn webLink = new WebLinkStandIn(0, host);
        servers.add(webLink::stop);
        LoomisWebLinkBackend backend = new LoomisWebLinkBackend("127.0.0.1:" + webLink.port(), null, null);
        try {
            pay(backend, Transaction.Type.COLLECT, 1250, null);
            throw new AssertionError("charged unpaired");
        } catch (com.bratatix.sofydataf.error.CardReaderNotPairedError expected) {
        }
        webLink.pairingCode = "123456";
        backend.pairTerminal(backend.terminalId, "123456");
        assertFalse(backend.token.isEmpty());
        chargeAndRefund(backend);
    }

    /**
     * A sale paid by card through a Loomis WebLink datafono (it needs no card-terminal licence) and
     * by the automatic drawer, annulled on the closed tickets screen: as the drawer's money is
     * given back on annulment, the sale's payments come up first (CobrosSelector). The card charge
     * is refunded at the terminal (the refund's res_dataf row, the charge marked refunded, the
     * negative payment), a second refund of it is refused, the drawer's part is paid out by the
     * recycler, and once all is refunded the ticket is annulled.
     */
    @Test
    public void aWebLinkCardPaymentIsRefundedWhenItsSaleIsAnnulled() throws Exception {
        WebLinkStandIn webLink = new WebLinkStandIn(0, host);
        servers.add(webLink::stop);
        CashRecyclerStandIn recycler = new CashRecyclerStandIn(0, "500,1000", "2,3");
        servers.add(recycler);
        LoomisWebLinkBackend backend = new LoomisWebLinkBackend("127.0.0.1:" + webLink.port(), null, null);
        webLink.pairingCode = "123456";
        backend.pairTerminal(backend.terminalId, "123456");
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO datafonos (ID, NOMBRE, TIPO, HOST, TERMINAL_ID, TOKEN) VALUES (1, 'BARRA', 'LOOMIS_WEBLINK', ?, ?, ?)")) {
            ps.setString(1, "127.0.0.1:" + webLink.port());
            ps.setString(2, backend.terminalId);
            ps.setString(3, backend.token);
            ps.executeUpdate();
        }
        Transaction charge = pay(backend, Transaction.Type.COLLECT, 1250, null);
        assertEquals(Transaction.Result.SUCCESS, charge.result);
        con.createStatement().execute("REPLACE INTO fcobros (ID, NOMBRE, CODIGO, TIPO, ACTIVA, NUMERO) VALUES (5, 'CAJON', '5', 3, '1', 5)");
        con.createStatement().execute("INSERT INTO cobros_p1 (IDCOBRO, N_PARTE, IMPORTE, ENTREGA, FECHA) VALUES ('5', 7, 5, 5, NOW())");
        con.createStatement().execute("UPDATE p1011997 SET TOTAL = 17.5 WHERE N_PARTE = 7");
        assertEquals("12.5|0 5.0|0", payments());
        // the sales screen loads the station's payment methods and datafonos at its start
        pendientes.reloadPaymentMethods();
        pendientes.appContext = pendientes.session = AppContext.get(RuntimeEnvironment.getApplication());
        RemoteRequest.port = recycler.port();
        ConstantTable.autoCashDrawerType.setActive(true);
        ConstantTable.BETA2025_ANULACION.setActive(true);
        pendientes.refundsEnabled = true; // the station's DDCAAN setting, as the sales screen loads it
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ticketscerrados.class).putExtra("id_cliente", "0");
            ticketscerrados screen = Robolectric.buildActivity(ticketscerrados.class, open).setup().get();
            ListView tickets = screen.findViewById(R.id.list_cuentas);
            tickets.performItemClick(tickets.getAdapter().getView(0, null, tickets), 0, 0);
            screen.findViewById(R.id.Button_anular).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            CobrosSelector selector = (CobrosSelector) ShadowDialog.getLatestDialog();

            // done when the selector lists the refund beside the two charges
            refund(selector, 0, () -> ((ListView) selector.findViewById(R.id.list)).getAdapter().getCount() == 3);
            assertEquals("12.5|1 5.0|0 -12.5|6", payments());
            ResultSet rs = con.createStatement().executeQuery("SELECT * FROM res_dataf WHERE id <> " + charge.id);
            assertTrue(rs.first());
            Transaction refund = Transaction.fromSqlDict(ResultSetUtils.toMap(rs));
            assertEquals(Transaction.Type.REFUND_PREVIOUS_TRANSACTION, refund.type);
            assertEquals(Transaction.Result.SUCCESS, refund.result);
            assertEquals(1250, refund.amount);
            assertEquals(charge.backendTransactionId, refund.refundBackendTransactionId);
            assertTrue(read(charge.id).refunded);
            assertEquals(5000, host.balance());
            assertEquals(0, deleted());

            refund(selector, 0, () -> messages.contains("El cobro indicado ya ha sido devuelto."));
            assertEquals(5000, host.balance());
            refund(selector, 1, () -> deleted() == 1);
            assertEquals("12.5|1 5.0|1 -12.5|6 -5.0|6", payments());
            assertFalse(selector.isShowing());
        } finally {
            ConstantTable.autoCashDrawerType.setActive(false);
            ConstantTable.BETA2025_ANULACION.setActive(false);
            RemoteRequest.port = 4870;
        }
    }

    private int deleted() throws Exception {
        ResultSet rs = con.createStatement().executeQuery("SELECT BORRADO FROM p1011997 WHERE N_PARTE = 7");
        assertTrue(rs.next());
        return rs.getInt(1);
    }

    private final List<String> messages = new ArrayList<>();

    /**
     * Picks the sale's payment on the given row and asks to refund it, then plays the user until
     * done: the screens the app opens (its dialog host, the card transaction) come up, the
     * confirmation is accepted.
     */
    private void refund(CobrosSelector selector, int row, Check done) throws Exception {
        ListView list = selector.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        selector.findViewById(R.id.refundButton).performClick();
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && TransactionActivity.class.getName().equals(started.getComponent().getClassName()))
                Robolectric.buildActivity(TransactionActivity.class, started).setup();
            else if (started != null && ShimActivity.class.getName().equals(started.getComponent().getClassName()))
                Robolectric.buildActivity(ShimActivity.class, started).setup();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                String message = String.valueOf(Shadows.shadowOf(dialog).getMessage());
                messages.add(message);
                if (message.startsWith("¿Estás seguro")) dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                else if (!(dialog instanceof android.app.ProgressDialog)) dialog.dismiss();
            }
            Thread.sleep(20);
        }
        assertTrue("not done; dialogs: " + messages + ", payments: " + payments(), done.getAsBoolean());
    }

    interface Check { boolean getAsBoolean() throws Exception; }

    /** Without the card-terminal licence only Loomis WebLink datafonos, which need none, are offered. */
    @Test
    public void datafonosOfferedWithAndWithoutLicence() {
        Datafono paytef = new Datafono();
        paytef.id = 1;
        paytef.backendType = "PAYTEF";
        Datafono webLink = new Datafono();
        webLink.id = 2;
        webLink.backendType = "LOOMIS_WEBLINK";
        Datafono unknown = new Datafono();
        unknown.id = 3;
        unknown.backendType = "PAYTEF_LEGACY";
        List<Datafono> all = Arrays.asList(paytef, webLink, unknown);
        assertEquals(Arrays.asList(webLink), BackendErrors.filterAvailable(all, true, false));
        assertEquals(Arrays.asList(paytef, webLink), BackendErrors.filterAvailable(all, true, true));
        assertEquals(Arrays.asList(webLink), BackendErrors.filterByDorrevex(all, 2, "LOOMIS_WEBLINK"));
        assertTrue(BackendErrors.filterByDorrevex(all, 1, "ECOPAYNET").isEmpty());
    }
}
