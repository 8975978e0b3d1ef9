package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;


import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A sale on the sales screen, started directly (it stands behind numserie's licence gate): a
 * counter account, two articles from their family's buttons, a 10% discount on one, the cash
 * charge; then the account, its lines and the payment as the database holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class PendientesSaleTest {
    private static final String DB = "tpv_salestest";
    private ActivityController<pendientes> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
            st.execute("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')");
            st.execute("REPLACE INTO fcobros (ID, NOMBRE, CODIGO, TIPO, ACTIVA, NUMERO) VALUES (1, 'EFECTIVO', 'EF', 0, '1', 1)");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'AGUA', '7', 1.50, '1', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (71, 'CAFE', '7', 2.00, '1', 0)");
        }
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DatabaseHelper.release();
    }

    @Test
    public void saleIsWrittenWithLinesDiscountAndCashPayment() throws Exception {
        controller = Robolectric.buildActivity(pendientes.class).setup();
        pendientes screen = controller.get();
        LinearLayout articles = screen.findViewById(R.id.pend_articles);
        assertEquals(2, articles.getChildCount());

        screen.findViewById(R.id.pend_new).performClick();
        String account = pendientes.currentAccount;
        assertFalse(account.isEmpty());
        articles.findViewWithTag("ART70").performClick();
        screen.findViewById(R.id.pend_key4).performClick();
        ((Button) articles.findViewWithTag("ART71")).performClick();
        assertEquals(2, pendientes.accountLines.size());

        // 10% off the selected line (4 coffees = 8.00 -> 7.20)
        screen.findViewById(R.id.pend_discount).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        screen.discountInput.setText("10");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.pend_cash).performClick();
        assertTrue(pendientes.currentAccount.isEmpty());

        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet p1 = st.executeQuery("SELECT ENLAZADO, TOTAL, IMPORTECOBRADO, IDCOBRO, NUMERO FROM p1011997 WHERE N_PARTE = " + account);
            assertTrue(p1.next());
            assertEquals("S", p1.getString(1));
            assertEquals(8.70, p1.getDouble(2), 0.001);
            assertEquals(8.70, p1.getDouble(3), 0.001);
            assertEquals("EF", p1.getString(4));
            assertEquals(1, p1.getInt(5));
            ResultSet p2 = st.executeQuery("SELECT CODART, CANTIDAD, DESCUENTO, IMPORTE FROM p2011997 WHERE N_PARTE = " + account + " AND BORRADO = 0 ORDER BY NUM");
            assertTrue(p2.next());
            assertEquals(70, p2.getInt(1));
            assertEquals(1.50, p2.getDouble(4), 0.001);
            assertTrue(p2.next());
            assertEquals(71, p2.getInt(1));
            assertEquals(4, p2.getDouble(2), 0.001);
            assertEquals(10, p2.getDouble(3), 0.001);
            assertEquals(7.20, p2.getDouble(4), 0.001);
            assertTrue(p2.next()); // its line discount (REPAR 4), no article, no amount
            assertEquals(0, p2.getInt(1));
            assertEquals(0, p2.getDouble(2), 0.001);
            assertEquals(10, p2.getDouble(3), 0.001);
            assertEquals(0, p2.getDouble(4), 0.001);
            assertFalse(p2.next());
            ResultSet cobro = st.executeQuery("SELECT IDCOBRO, IMPORTE, PUNTOVENTA, ID_PUESTO FROM cobros_p1 WHERE N_PARTE = " + account);
            assertTrue(cobro.next());
            assertEquals("EF", cobro.getString(1));
            assertEquals(8.70, cobro.getDouble(2), 0.001);
            assertEquals(1, cobro.getInt(3));
            assertEquals(1, cobro.getInt(4));
        }
    }

    @Test
    public void deletedLineLeavesTheAccountTotal() throws Exception {
        controller = Robolectric.buildActivity(pendientes.class).setup();
        pendientes screen = controller.get();
        LinearLayout articles = screen.findViewById(R.id.pend_articles);
        articles.findViewWithTag("ART70").performClick();
        articles.findViewWithTag("ART71").performClick();
        String account = pendientes.currentAccount;
        screen.findViewById(R.id.pend_delete_line).performClick();
        assertEquals(1, pendientes.accountLines.size());
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("SELECT TOTAL, ENLAZADO FROM p1011997 WHERE N_PARTE = " + account);
            assertTrue(rs.next());
            assertEquals(1.50, rs.getDouble(1), 0.001);
            assertEquals("N", rs.getString(2));
        }
    }
}
