package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Credit sales from the sales screen: PENDIENTE COBRO on the counter client asks the client and charges
 * once one is picked; a client picked first on the client label, with no account in hand, goes to the account
 * the next line opens and is charged at once. Each writes the client's pending ticket (cu011997 TK) that the
 * pending-collection report sums.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditSaleTest {
    private static final String DB = "tpv_credit";
    private ActivityController<pendientes> controller;
    private pendientes screen;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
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
        ListView rows = list.findViewById(R.id.list_cuenta);
        int row = 0;
        while (!"5".equals(list.cuentas[row][2])) row++;
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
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
}
