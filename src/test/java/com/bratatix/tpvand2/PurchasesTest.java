package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.migration.StockManager;
import app.model.ConnectionSettings;
import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zutils.android.activities.ShimActivity;

/**
 * Two purchases in a row on the tablet, from the app's start through the sales screen's MAS → COMPRAS: the
 * lines keep the station's default VAT (set on its card in the options hub, opened from the sales screen and
 * closed before), each its own ID, and add to the warehouse's stock.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    private static final String DB = "tpv_purchases";
    private ActivityController<pendientes> sales;
    private ActivityController<albcpra> purchases;

    @After
    public void tearDown() {
        if (purchases != null) purchases.pause().stop().destroy();
        if (sales != null) sales.pause().stop().destroy();
        ConstantTable.advancedStockActivationKey.setActive(false);
        app.model.Warehouse.cache = null;
        DatabaseHelper.defaultIvaCode = "";
        DatabaseHelper.ivaPerArticle = "0";
        albcpra.invoiceLines = new String[1000][32];
        albcpra.invoiceId = "0";
        ConnectionSettings.mysqlDbName = "tpv";
        DatabaseHelper.release();
    }

    /** Taps the shown button whose text (its last line) is label, within root. */
    private static void tap(View root, String label) {
        Button button = find(root, label);
        assertNotNull(label, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Button find(View v, String label) {
        if (!v.isShown()) return null;
        if (v instanceof Button) {
            String text = ((Button) v).getText().toString();
            if (text.substring(text.lastIndexOf('\n') + 1).equals(label)) return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the article on the shown grid (the only family's) and types the quantity on the keypad. */
    private static void line(View screen, String article, String quantity) {
        tap(screen, article);
        View keypad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(keypad, quantity);
        tap(keypad, "OK");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void twoPurchasesInARowSaveTheirLines() throws Exception {
        Screens.enableClicks();
        Screens.startOnNewDatabase(DB);
        app.model.Warehouse.cache = null; // as a fresh process has it
        ConstantTable.advancedStockActivationKey.setActive(true);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO ivas (CODIGO, TIPO) VALUES ('1', '10'), ('2', '21')");
            st.execute("INSERT INTO almacenes (ID, NOMBRE, ID_PUNTOVENTA) VALUES (1, 'TIENDA', 1), (2, 'BAR', 1)");
            st.execute("INSERT INTO cl011997 (ID, NOMBRE, TIPO, BORRADO) VALUES (5, 'BEBIDAS SL', 'ACREEDOR', 0)");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, CODIGO, TIPO_FAM, SUB, OCULTA) VALUES (7, 'BEBIDAS', '1', '2', 0, 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, COSTE, REFERENCIA, BORRADO) VALUES"
                    + " (70, 'AGUA', '7', 1.50, 0.40, '1', 0), (71, 'ZUMO', '7', 2.00, 0.80, '2', 0)");
        }
        sales = Robolectric.buildActivity(pendientes.class).setup();
        sales.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        ActivityController<opciones> hub = Screens.openHub(sales);
        puesto station = Screens.stationCard(hub.get());
        ((TextView) station.findViewById(R.id.ET_IVADEFECTO)).setText("1");
        station.findViewById(R.id.button_guardar).performClick();
        Screens.closeHub(hub, sales);
        tap(sales.get().getWindow().getDecorView(), "MAS");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "COMPRAS");
        Intent intent = shadowOf(sales.get()).getNextStartedActivity();
        while (intent.getComponent().getClassName().equals(ShimActivity.class.getName())) intent = shadowOf(sales.get()).getNextStartedActivity();
        purchases = Robolectric.buildActivity(albcpra.class, intent).setup();
        purchases.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        albcpra screen = purchases.get();
        View window = screen.getWindow().getDecorView();

        // every left-hand button shown tells what it does
        ViewGroup left = screen.findViewById(R.id.LinearLayoutladod);
        for (int id : new int[] {R.id.BT_CERRADOS, R.id.Button_concepto, R.id.BT_BUSCAR, R.id.BT_ACTUALIZAR, R.id.Button02, R.id.BT_OCULTARPENDIENTES}) {
            Button button = left.findViewById(id);
            assertTrue(button.isShown());
            assertFalse(button.getText().toString().trim().isEmpty());
        }

        tap(window, "PROVEEDOR");
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        proveedores suppliers = Robolectric.buildActivity(proveedores.class, asked).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = suppliers.findViewById(R.id.list_cuenta);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(suppliers).getResultIntent());
        line(window, "AGUA", "2");
        line(window, "ZUMO", "3");
        tap(window, "CONTABILIZAR");

        line(window, "AGUA", "4");
        assertEquals(1, screen.invoiceLinesList.getAdapter().getCount());
        tap(window, "GUARDAR ENTRADA");

        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet head = st.executeQuery("SELECT ID, CODPRO, ENLAZADO FROM x1011997 ORDER BY ID");
            assertTrue(head.next());
            int first = head.getInt(1);
            assertEquals("5", head.getString(2));
            assertEquals("S", head.getString(3));
            assertTrue(head.next());
            int second = head.getInt(1);
            assertEquals("N", head.getString(3));
            assertFalse(head.next());

            ResultSet line = st.executeQuery("SELECT ID, IDCAB, CODART, CANTIDAD, IVA FROM x2011997 ORDER BY ID");
            int lastId = 0;
            for (Object[] expected : new Object[][] {{first, "70", 2.0}, {first, "71", 3.0}, {second, "70", 4.0}}) {
                assertTrue(line.next());
                assertNotEquals(lastId, line.getInt(1));
                lastId = line.getInt(1);
                assertEquals(expected[0], line.getInt(2));
                assertEquals(expected[1], line.getString(3));
                assertEquals((double) expected[2], line.getDouble(4), 0.001);
                assertEquals(10.0, line.getDouble(5), 0.001);
            }
            assertFalse(line.next());
        }
        assertEquals(6.0, StockManager.getStockQuantity(1, 1, 70, -1, -1), 0.001);
        assertEquals(3.0, StockManager.getStockQuantity(1, 1, 71, -1, -1), 0.001);
    }
}
