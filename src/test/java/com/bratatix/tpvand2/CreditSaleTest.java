package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ConnectionSettings;
import app.payment.OperationMode;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.fragments.AnotarPagoCobroFragment;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Credit sales from the sales screen: PENDIENTE COBRO on the counter client asks the client and charges
 * once one is picked; a client picked first on the client label, with no account in hand, goes to the account
 * the next line opens and is charged at once. Each writes the client's pending ticket (cu011997 TK) that the
 * pending-collection report sums. On the client's card the debt is printed with its date on the statement, and
 * collected in cash with its receipt printed.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditSaleTest {
    private static final String DB = "tpv_credit";
    private ActivityController<pendientes> controller;
    private pendientes screen;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void database() throws Exception {
        Screens.startOnNewDatabase(DB);
        Screens.enableClicks();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'AGUA', '7', 1.50, '1', 0), (71, 'CAVA', '7', 50.00, '1', 0)");
            st.execute("INSERT INTO cl011997 (ID, NOMBRE, TIPO) VALUES (5, 'BAR PEPE', 'CLIENTE')");
        }
        controller = Robolectric.buildActivity(pendientes.class).setup();
        screen = controller.get();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        pendientes.clientCode = "1";
        ConnectionSettings.mysqlDbName = "tpv";
        DatabaseHelper.release();
    }

    private String sell(int article) {
        screen.findViewById(R.id.pend_new).performClick();
        screen.findViewById(R.id.pend_articles).findViewWithTag("ART" + article).performClick();
        return pendientes.currentAccount;
    }

    /** The client list the sales screen started for a result: client 5 picked there, its answer delivered back. */
    private void pickClient5() {
        Intent pick = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (clientes.class.getName().equals(i.getComponent().getClassName())) pick = i;
        }
        assertEquals("S", pick.getStringExtra("buscando"));
        clientes list = Robolectric.buildActivity(clientes.class, pick).setup().get();
        Screens.pickClient(list, "5");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void creditSaleOwedByThePickedClient() throws Exception {
        String asked = sell(70);
        screen.findViewById(R.id.pend_payments).findViewWithTag("FCP").performClick();
        assertEquals(0, TestDatabase.row("SELECT COUNT(*) FROM cu011997").getInt(1)); // not charged before a client is picked
        pickClient5();
        ResultSet rs = TestDatabase.row("SELECT TIPO, CLIENTE, IMPORTE, ESTADO FROM cu011997 WHERE ID_CABECERA = " + asked);
        assertEquals("TK", rs.getString(1));
        assertEquals("5", rs.getString(2));
        assertEquals(1.50, rs.getDouble(3), 0.001);
        assertEquals("X", rs.getString(4));
        assertEquals("COBRADA", pendientes.getAccountStatus(asked));

        TextView client = screen.findViewById(R.id.pend_client);
        assertEquals("", client.getText().toString()); // the charged account's client leaves with it
        client.performClick();
        pickClient5(); // with no account in hand: it goes to the account the next line opens
        String linked = sell(71);
        assertEquals("BAR PEPE", client.getText().toString());
        assertEquals("5", TestDatabase.row("SELECT CODCLIENTE FROM p1011997 WHERE N_PARTE = " + linked).getString(1));
        screen.findViewById(R.id.pend_payments).findViewWithTag("FCP").performClick(); // the client is linked: charged at once
        assertEquals(50.00, TestDatabase.row("SELECT IMPORTE FROM cu011997 WHERE TIPO = 'TK' AND CLIENTE = '5' AND ID_CABECERA = " + linked).getDouble(1), 0.001);

        informe_pte_cobro report = Screens.open(Robolectric.buildActivity(informes.class).setup().get(), R.id.BT_PTE_COBRO, informe_pte_cobro.class);
        report.launchButton.performClick();
        assertEquals("51.50", ((TextView) report.findViewById(R.id.text_totalventas)).getText().toString());
    }

    @Test
    public void debtIsOnTheCardsStatementAndCollectedWithItsReceipt() throws Exception {
        String sold = sell(70);
        screen.findViewById(R.id.pend_payments).findViewWithTag("FCP").performClick();
        pickClient5();
        cliente card = Screens.clientCard(screen, "5");
        card.findViewById(R.id.BT_DEUDAS).performClick();
        String date = PrinterHelper.dateFormat.format(TestDatabase.row("SELECT FECHA FROM cu011997").getTimestamp(1));
        String statement = Screens.printed(card.findViewById(R.id.BT_IMPRIMIR_DEUDAS), tmp.newFile());
        assertTrue(statement, statement.contains(date + " TK " + sold));

        ListView debts = card.findViewById(R.id.list_cuenta);
        debts.performItemClick(debts.getAdapter().getView(0, null, debts), 0, 0);
        card.findViewById(R.id.BT_COBRAR).performClick();
        ShadowLooper.idleMainLooper();
        AnotarPagoCobroFragment entry = (AnotarPagoCobroFragment) card.getSupportFragmentManager().findFragmentByTag(OperationMode.MODO_COBRO.name());
        entry.setDeliveredValue(1.50);
        ArrayList<View> cash = new ArrayList<>();
        entry.getView().findViewsWithText(cash, "EFECTIVO", View.FIND_VIEWS_WITH_TEXT);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the entry ignores a tap within a second of the previous one
        String receipt = Screens.printed(cash.get(0), tmp.newFile());
        assertEquals("L", TestDatabase.row("SELECT ESTADO FROM cu011997 WHERE ID_CABECERA = " + sold).getString(1));
        assertTrue(receipt, receipt.contains("RECIBO DE COBRO") && receipt.contains("CLIENTE: BAR PEPE") && receipt.contains("IMPORTE 1.50"));
    }
}
