package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.billing.TicketCallback;
import app.dorrevex.paytef.PaytefBackend;
import app.model.ConnectionSettings;
import app.oblarix.OblarixBackend;
import app.backend.ecopaynet.EcopaynetBackend;
import app.backend.loomis.LoomisWebLinkBackend;

import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.DatabaseHelper;

import db.ConnectionUtils;
import db.ResultSetUtils;

import java.sql.Connection;
import java.sql.DriverManager;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.cards.CardHost;
import standins.cards.EcopaynetStandIn;
import standins.cards.OblarixStandIn;
import standins.cards.PaytefStandIn;
import standins.cards.WebLinkStandIn;

/**
 * A charge and a refund of it through each card backend against its terminal's stand-in, stored
 * in res_dataf as the card integration stores them (a RESOLUTION_UNKNOWN row first, the result
 * after), then read back as the refund screen reads them. The integration itself (OkHttpBuilder)
 * runs behind the card-terminal licence, so these drive the backends below it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBackendsTest {
    private static final String DB = "tpv_cardstest";

    private final CardHost host = new CardHost("4548812049400004", 5000);
    private final List<BackendStatus> statuses = new ArrayList<>();
    private final List<AutoCloseable> servers = new ArrayList<>();
    private Connection con;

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
        con = DatabaseHelper.getConnection();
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
        if (original != null && t.successful())
            con.createStatement().executeUpdate("UPDATE res_dataf SET refunded = 1 WHERE id = " + original.id);
        return read(t.id);
    }

    private Transaction read(int id) throws Exception {
        ResultSet rs = con.createStatement().executeQuery("SELECT * FROM res_dataf WHERE id = " + id);
        assertTrue(rs.first());
        return Transaction.fromSqlDict(ResultSetUtils.toMap(rs));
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

    /** Without the card-terminal licence only Loomis WebLink datafonos, which need none, are offered. */
    @Test
    public void datafonosOfferedWithAndWithoutLicence() {
        TicketCallback paytef = new TicketCallback();
        paytef.id = 1;
        paytef.backendType = "PAYTEF";
        TicketCallback webLink = new TicketCallback();
        webLink.id = 2;
        webLink.backendType = "LOOMIS_WEBLINK";
        TicketCallback unknown = new TicketCallback();
        unknown.id = 3;
        unknown.backendType = "PAYTEF_LEGACY";
        List<TicketCallback> all = Arrays.asList(paytef, webLink, unknown);
        assertEquals(Arrays.asList(webLink), BackendErrors.filterAvailable(all, true, false));
        assertEquals(Arrays.asList(paytef, webLink), BackendErrors.filterAvailable(all, true, true));
        assertEquals(Arrays.asList(webLink), BackendErrors.filterByDorrevex(all, 2, "LOOMIS_WEBLINK"));
        assertTrue(BackendErrors.filterByDorrevex(all, 1, "ECOPAYNET").isEmpty());
    }
}
