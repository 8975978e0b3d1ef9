package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import app.bridge.RemoteClient;
import app.model.ConstantTable;
import app.payment.OperationMode;

import com.bratatix.cajonaut.remote.RemoteRequest;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.fragments.AnotarPagoCobroFragment;
import com.bratatix.tpvand2.pendientes;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standins.drawer.CashRecyclerStandIn;

/**
 * A collection noted from the options menu (ANOTAR COBRO): the entry dialog, an amount, the cash
 * method; the cash-book row (TC) that the cash closing adds up. A payment (TP) through the automatic
 * drawer is paid out by the drawer first.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordCollectionTest {
    private static final String DB = "tpv_cobrotest";
    private ActivityController<pendientes> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
            st.execute("REPLACE INTO fcobros (ID, NOMBRE, CODIGO, CUENTA, TIPO, ACTIVA, NUMERO) VALUES (1, 'EFECTIVO', 'EF', '570000001', 0, '1', 1)");
            st.execute("REPLACE INTO cl011997 (ID, NOMBRE) VALUES (1, 'CLIENTE CONTADO')");
        }
    }

    @After
    public void close() {
        ConstantTable.autoCashDrawerType.setActive(false);
        if (controller != null) controller.pause().stop().destroy();
        DatabaseHelper.release();
    }

    @Test
    public void cashCollectionIsWrittenToTheCashBook() throws Exception {
        controller = Robolectric.buildActivity(pendientes.class).setup();
        controller.get().findViewById(R.id.pend_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_ANOTCOBRO).performClick();
        ShadowLooper.idleMainLooper();
        AnotarPagoCobroFragment entry = (AnotarPagoCobroFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(OperationMode.MODO_COBRO.name());
        entry.setAmountValue(12.5);
        entry.setDeliveredValue(12.5);
        ArrayList<View> cash = new ArrayList<>();
        entry.getView().findViewsWithText(cash, "EFECTIVO", View.FIND_VIEWS_WITH_TEXT);
        // the entry ignores a tap within a second of the previous one (the clock starts at 0 here)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Button) cash.get(0)).performClick();

        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("SELECT CLAVE, IMPORTE, CUENTA, ID_FCOBRO, ESTADO, ID_PUESTO, TERCERO FROM b4011997");
            assertTrue(rs.next());
            assertEquals("TC", rs.getString(1));
            assertEquals(12.5, rs.getDouble(2), 0.001);
            assertEquals("570000001", rs.getString(3));
            assertEquals(1, rs.getInt(4));
            assertEquals("0", rs.getString(5));
            assertEquals(1, rs.getInt(6));
            assertEquals(1, rs.getInt(7));
            assertFalse(rs.next());
        }
    }

    /** A payment through the integrated automatic drawer: the drawer pays it out, the cash book gets what it paid. */
    @Test
    public void drawerPaymentIsPaidOutAndWritten() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement();
             CashRecyclerStandIn recycler = new CashRecyclerStandIn(0, "500,1000", "4,2")) {
            st.execute("UPDATE fcobros SET USA_PERIFERICO = '1' WHERE CODIGO = 'A'");
            RemoteRequest.port = recycler.port();
            ConstantTable.autoCashDrawerType.setActive(true);
            controller = Robolectric.buildActivity(pendientes.class).setup();
            controller.get().findViewById(R.id.pend_more).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.BT_ANOTPAGO).performClick();
            ShadowLooper.idleMainLooper();
            AnotarPagoCobroFragment entry = (AnotarPagoCobroFragment) controller.get().getSupportFragmentManager()
                    .findFragmentByTag(OperationMode.MODO_PAGO.name());
            entry.setAmountValue(15);
            entry.setDeliveredValue(15);
            ArrayList<View> drawer = new ArrayList<>();
            entry.getView().findViewsWithText(drawer, "CAJON", View.FIND_VIEWS_WITH_TEXT);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            ((Button) drawer.get(0)).performClick();
            ResultSet rs = null;
            for (int i = 0; i < 200 && (rs == null || !rs.next()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                rs = st.executeQuery("SELECT CLAVE, IMPORTE, ID_FCOBRO FROM b4011997");
            }
            assertEquals("TP", rs.getString(1));
            assertEquals(15, rs.getDouble(2), 0.001);
            assertEquals(3, rs.getInt(3));
            // one 10 and one 5 left the drawer
            ArrayList<String> left = new ArrayList<>();
            new RemoteClient(RuntimeEnvironment.getApplication(), "KEY").requestList((error, response) -> left.add(response.quantities));
            for (int i = 0; i < 200 && left.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("[3,1]", left.toString());
        }
    }
}
