package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;


import com.bratatix.loomis.R;
import com.bratatix.tpvand2.activities.ListAlmacenActivity;
import com.bratatix.tpvand2.activities.pedidos.PedidosActivity;
import com.bratatix.tpvand2.fragments.AddArticuloUmFragment;
import com.bratatix.tpvand2.views.CalculatorView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Purchases on a scratch database: an entry (albcpra) with an article picked from its family's
 * grid and its quantity typed on the keypad, kept as pending (header and line as stored); the
 * supplier, client and warehouse pick lists handing their row back; and an order (y1011997) with a
 * line picked the same way and its unit of measure, saved then closed. With advanced stock on: a
 * closed entry's quantity shown as stock by the orders screen; a transfer note moving stock from one
 * warehouse to another (refused when the origin lacks it); a warehouse renamed from the settings list.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseEntryTest {
    private static final String DB = "tpv_purchasetest";
    private ActivityController<albcpra> controller;
    private ActivityController<pendientes> sales;

    @Before
    public void database() throws Exception {
        Screens.enableClicks();
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO almacenes (ID, NOMBRE, ID_PUNTOVENTA) VALUES (1, 'TIENDA', 1)");
            st.execute("REPLACE INTO cl011997 (ID, NOMBRE, TIPO, BORRADO) VALUES (5, 'BEBIDAS SL', 'ACREEDOR', 0), (6, 'ANA', 'CLIENTE', 0)");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, CODIGO, TIPO_FAM, SUB, OCULTA) VALUES (7, 'BEBIDAS', '1', '2', 0, 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, COSTE, REFERENCIA, TIVA2, BORRADO) VALUES (70, 'AGUA', '7', 1.50, 0.40, '1', '1', 0)");
            st.execute("INSERT INTO ivas (CODIGO, TIPO) VALUES ('1', '10')");
            st.execute("UPDATE puestos SET IVADEFECTO = '1' WHERE ID = 1");
        }
        pendientes.loadStation(); // the station's default VAT, as the sales screen loads it
        albcpra.invoiceLines = new String[1000][32];
        albcpra.invoiceId = "0";
        app.model.Warehouse.cache = null; // as a fresh process has it: the warehouses of this database
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        if (sales != null) sales.pause().stop().destroy();
        DatabaseHelper.defaultIvaCode = "";
        app.model.ConstantTable.advancedStockActivationKey.setActive(false);
        app.model.Warehouse.cache = null;
        pendientes.setOperator("1");
        DatabaseHelper.release();
    }

    @Test
    public void pickedArticleIsSavedAsPendingEntryLine() throws Exception {
        controller = Robolectric.buildActivity(albcpra.class, new Intent().putExtra("origen", "test")).setup();
        albcpra screen = controller.get();
        GridView families = screen.findViewById(R.id.LinearLay_fam);
        families.getAdapter().getView(0, null, families).performClick();
        GridView articles = screen.findViewById(R.id.LinearLay_art);
        assertEquals(1, articles.getAdapter().getCount());
        articles.getAdapter().getView(0, null, articles).performClick();
        ((AmountEntry) ShadowDialog.getLatestDialog()).accept("3");
        assertEquals(1, screen.invoiceLinesList.getAdapter().getCount());

        screen.findViewById(R.id.BT_PENDIENTE).performClick();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet head = st.executeQuery("SELECT ENLAZADO, STOCKINI, ALMACEN FROM x1011997");
            assertTrue(head.next());
            assertEquals("N", head.getString(1));
            assertEquals(0, head.getInt(2));
            assertEquals(1, head.getInt(3));
            ResultSet line = st.executeQuery("SELECT CODART, CANTIDAD, ID_ALMACEN, IDCAB, IMPORTE FROM x2011997");
            assertTrue(line.next());
            assertEquals("70", line.getString(1));
            assertEquals(3.0, line.getDouble(2), 0.001);
            assertEquals(1, line.getInt(3));
            assertTrue(Integer.parseInt(line.getString(4)) > 0);
            assertEquals(4.50, line.getDouble(5), 0.001);
        }
    }

    /** A pending entry opened again from the list and saved keeps its total. */
    @Test
    public void reopenedPendingEntryKeepsItsTotal() throws Exception {
        controller = Robolectric.buildActivity(albcpra.class, new Intent().putExtra("origen", "test")).setup();
        albcpra screen = controller.get();
        GridView families = screen.findViewById(R.id.LinearLay_fam);
        families.getAdapter().getView(0, null, families).performClick();
        GridView articles = screen.findViewById(R.id.LinearLay_art);
        articles.getAdapter().getView(0, null, articles).performClick();
        ((AmountEntry) ShadowDialog.getLatestDialog()).accept("3");
        screen.findViewById(R.id.BT_PENDIENTE).performClick();

        ListView pending = screen.findViewById(R.id.list_cuentas);
        pending.performItemClick(pending.getAdapter().getView(0, null, pending), 0, 0);
        screen.findViewById(R.id.BT_PENDIENTE).performClick();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet head = st.executeQuery("SELECT TOTAL FROM x1011997");
            assertTrue(head.next());
            assertEquals(4.50, head.getDouble(1), 0.001);
        }
    }

    @Test
    public void closedEntryAddsStockThatOrdersShow() throws Exception {
        app.model.ConstantTable.advancedStockActivationKey.setActive(true);
        controller = Robolectric.buildActivity(albcpra.class, new Intent().putExtra("origen", "test")).setup();
        albcpra screen = controller.get();
        GridView families = screen.findViewById(R.id.LinearLay_fam);
        families.getAdapter().getView(0, null, families).performClick();
        GridView articles = screen.findViewById(R.id.LinearLay_art);
        articles.getAdapter().getView(0, null, articles).performClick();
        ((AmountEntry) ShadowDialog.getLatestDialog()).accept("3");
        screen.findViewById(R.id.Button_ticket).performClick();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet head = st.executeQuery("SELECT ENLAZADO, TOTAL FROM x1011997");
            assertTrue(head.next());
            assertEquals("S", head.getString(1));
        }

        pendientes.g8 = new Database(RuntimeEnvironment.getApplication());
        PedidosActivity orders = Robolectric.buildActivity(PedidosActivity.class).setup().get();
        orders.findViewById(R.id.Button_comensales).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        families = orders.findViewById(R.id.LinearLay_fam);
        families.getAdapter().getView(0, null, families).performClick();
        articles = orders.findViewById(R.id.LinearLay_art);
        articles.getAdapter().getView(0, null, articles).performClick();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.stockLabelLayout).getVisibility());
        assertEquals("AGUA", ((TextView) orders.findViewById(R.id.stockArticuloText)).getText().toString());
        assertEquals(3.0, Double.parseDouble(((TextView) orders.findViewById(R.id.stockCantidadText)).getText().toString().replace(',', '.')), 0.001);
    }

    /** A regularization counts 8 where the stock of the sale point's warehouse is 5: the line keeps 8 counted, 5 before and 3 moved. */
    @Test
    public void regularizationLineTakesTheStockOfTheSalePointNotOfTheOperator() throws Exception {
        app.model.ConstantTable.advancedStockActivationKey.setActive(true);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO x1011997 (ID, STOCKINI, ENLAZADO, FECHA_FAC, ALMACEN) VALUES (50, 0, 'S', NOW() - INTERVAL 1 HOUR, 1)");
            st.execute("INSERT INTO x2011997 (IDCAB, CODART, CANTIDAD, ID_ALMACEN) VALUES (50, 70, 5, 1)");
        }
        pendientes.setOperator("3");
        controller = Robolectric.buildActivity(albcpra.class, new Intent().putExtra("origen", "test")).setup();
        albcpra screen = controller.get();
        screen.findViewById(R.id.BT_REGUL).performClick();
        GridView families = screen.findViewById(R.id.LinearLay_fam);
        families.getAdapter().getView(0, null, families).performClick();
        GridView articles = screen.findViewById(R.id.LinearLay_art);
        articles.getAdapter().getView(0, null, articles).performClick();
        ((AmountEntry) ShadowDialog.getLatestDialog()).accept("8");
        screen.findViewById(R.id.BT_PENDIENTE).performClick();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet line = st.executeQuery("SELECT x1.STOCKINI, x2.CANTIDAD, x2.CANTIDAD2, x2.CANTIDAD3 FROM x2011997 x2 JOIN x1011997 x1 ON x1.ID = x2.IDCAB WHERE x1.ID <> 50");
            assertTrue(line.next());
            assertEquals(2, line.getInt(1));
            assertEquals(3.0, line.getDouble(2), 0.001);
            assertEquals(8.0, line.getDouble(3), 0.001);
            assertEquals(5.0, line.getDouble(4), 0.001);
        }
    }

    /** A transfer note from TIENDA to BAR of quantity units of the article, finalised; returns its screen. */
    private com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity transfer(String quantity) {
        com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity screen = Robolectric.buildActivity(
                com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity.class).setup().get();
        // destination BAR (row 1), origin TIENDA (row 0), each picked from the warehouse list
        for (int[] pick : new int[][] {{R.id.BT_ALMACEN, 1}, {R.id.BT_ALMACEN_ORIGEN, 0}}) {
            screen.findViewById(pick[0]).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent started = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
            ListAlmacenActivity list = Robolectric.buildActivity(ListAlmacenActivity.class, started).setup().get();
            Shadows.shadowOf(screen).receiveResult(started, Activity.RESULT_OK, pick(list, R.id.lista, pick[1]));
        }
        GridView families = screen.findViewById(R.id.LinearLay_fam);
        families.getAdapter().getView(0, null, families).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        GridView articles = screen.findViewById(R.id.LinearLay_art);
        articles.getAdapter().getView(0, null, articles).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View units = ((AddArticuloUmFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(AddArticuloUmFragment.class.getName())).getView();
        ((CalculatorView) units.findViewById(R.id.calculator)).press(quantity);
        units.findViewById(R.id.unidadMedidaDefaultButton).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.TV_TOTAL).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void transferNoteMovesStockBetweenWarehouses() throws Exception {
        app.model.ConstantTable.advancedStockActivationKey.setActive(true);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO almacenes (ID, NOMBRE, ID_PUNTOVENTA) VALUES (2, 'BAR', 1)");
            st.execute("INSERT INTO x1011997 (ID, STOCKINI, ENLAZADO, FECHA_FAC, ALMACEN) VALUES (50, 0, 'S', NOW() - INTERVAL 1 HOUR, 1)");
            st.execute("INSERT INTO x2011997 (IDCAB, CODART, CANTIDAD, ID_ALMACEN) VALUES (50, 70, 5, 1)");
            st.execute("INSERT INTO articulo_unidad_medida (ID_ARTICULO, ID_UNIDAD_MEDIDA, ES_DEFAULT) VALUES (70, 1000, 1)");
        }
        // more than the origin holds: refused, the screen closes and nothing moves
        assertTrue(transfer("9").isFinishing());
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Stock insuficiente")));
        assertEquals(0.0, app.migration.StockManager.getStockQuantity(1, 2, 70, -1, -1), 0.001);

        assertFalse(transfer("2").isFinishing());
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet head = st.executeQuery("SELECT STOCKINI, ENLAZADO, ALMACEN, ALMACEN_ORIGEN FROM x1011997 WHERE ID <> 50");
            assertTrue(head.next());
            assertEquals(4, head.getInt(1));
            assertEquals("S", head.getString(2));
            assertEquals(2, head.getInt(3));
            assertEquals(1, head.getInt(4));
            assertFalse(head.next());
        }
        assertEquals(2.0, app.migration.StockManager.getStockQuantity(1, 2, 70, -1, -1), 0.001);
        assertEquals(3.0, app.migration.StockManager.getStockQuantity(1, 1, 70, -1, -1), 0.001);
    }

    /** The warehouse list closed without a pick leaves the transfer screen open. */
    @Test
    public void transferScreenStaysWhenTheWarehouseListIsClosed() {
        com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity screen = Robolectric.buildActivity(
                com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity.class).setup().get();
        screen.findViewById(R.id.BT_ALMACEN).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        ListAlmacenActivity list = Robolectric.buildActivity(ListAlmacenActivity.class, started).setup().get();
        list.findViewById(R.id.buttonCerrar).performClick();
        Shadows.shadowOf(screen).receiveResult(started, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        assertFalse(screen.isFinishing());
    }

    /** An article without units of measure opens the transfer's unit dialog with no default unit to tap. */
    @Test
    public void transferOfAnArticleWithoutUnitsShowsTheUnitDialog() {
        com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity screen = Robolectric.buildActivity(
                com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity.class).setup().get();
        GridView families = screen.findViewById(R.id.LinearLay_fam);
        families.getAdapter().getView(0, null, families).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        GridView articles = screen.findViewById(R.id.LinearLay_art);
        articles.getAdapter().getView(0, null, articles).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View units = ((AddArticuloUmFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(AddArticuloUmFragment.class.getName())).getView();
        assertFalse(units.findViewById(R.id.unidadMedidaDefaultButton).isEnabled());
    }

    /** The lines of a finalised transfer note keep the article's description. */
    @Test
    public void transferNoteLinesKeepTheArticlesDescription() throws Exception {
        app.model.ConstantTable.advancedStockActivationKey.setActive(true);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO almacenes (ID, NOMBRE, ID_PUNTOVENTA) VALUES (2, 'BAR', 1)");
            st.execute("INSERT INTO x1011997 (ID, STOCKINI, ENLAZADO, FECHA_FAC, ALMACEN) VALUES (50, 0, 'S', NOW() - INTERVAL 1 HOUR, 1)");
            st.execute("INSERT INTO x2011997 (IDCAB, CODART, CANTIDAD, ID_ALMACEN) VALUES (50, 70, 5, 1)");
            st.execute("INSERT INTO articulo_unidad_medida (ID_ARTICULO, ID_UNIDAD_MEDIDA, ES_DEFAULT) VALUES (70, 1000, 1)");
        }
        assertFalse(transfer("2").isFinishing());
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet lines = st.executeQuery("SELECT DESCRIP FROM x2011997 WHERE IDCAB <> 50");
            for (int i = 0; i < 2; i++) {
                assertTrue(lines.next());
                assertEquals("AGUA", lines.getString(1));
            }
            assertFalse(lines.next());
        }
    }

    @Test
    public void warehouseIsEditedFromTheSettingsList() throws Exception {
        opciones settings = Robolectric.buildActivity(opciones.class).setup().get();
        settings.findViewById(R.id.BT_GESTIONALMACENES).performClick();
        ListAlmacenActivity list = Robolectric.buildActivity(ListAlmacenActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lista);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent edit = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(1, edit.getIntExtra("id", 0));
        com.bratatix.tpvand2.activities.EditAlmacenActivity editor = Robolectric.buildActivity(
                com.bratatix.tpvand2.activities.EditAlmacenActivity.class, edit).setup().get();
        android.widget.EditText name = editor.findViewById(R.id.nombre);
        assertEquals("TIENDA", name.getText().toString());
        name.setText("TIENDA CENTRO");
        editor.findViewById(R.id.buttonGuardar).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet row = st.executeQuery("SELECT NOMBRE FROM almacenes WHERE ID = 1");
            assertTrue(row.next());
            assertEquals("TIENDA CENTRO", row.getString(1));
        }
    }

    /** Picks row position of the list listId; the screen closes handing back RESULT_OK and its intent. */
    private static Intent pick(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void supplierClientAndWarehouseArePicked() {
        proveedores suppliers = Robolectric.buildActivity(proveedores.class, new Intent().putExtra("buscando", "S")).setup().get();
        Intent supplier = pick(suppliers, R.id.list_cuenta, 0);
        assertEquals("5", supplier.getStringExtra("result"));
        assertEquals("BEBIDAS SL", supplier.getStringExtra("nombre"));

        clientes clients = Robolectric.buildActivity(clientes.class, new Intent().putExtra("buscando", "S")).setup().get();
        Intent client = pick(clients, R.id.list_cuenta, 0);
        assertEquals("6", client.getStringExtra("result"));
        assertEquals("ANA", client.getStringExtra("nombre"));

        ListAlmacenActivity warehouses = Robolectric.buildActivity(ListAlmacenActivity.class).setup().get();
        assertEquals(1, pick(warehouses, R.id.lista, 0).getIntExtra("id", 0));
    }

    /** An order of 2 of article 70 in its default unit, saved as pending. */
    private PedidosActivity orderSavedWithTwoOfAnArticle() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO articulo_unidad_medida (ID_ARTICULO, ID_UNIDAD_MEDIDA, ES_DEFAULT) VALUES (70, 1000, 1)");
        }
        pendientes.g8 = new Database(RuntimeEnvironment.getApplication());
        PedidosActivity screen = Robolectric.buildActivity(PedidosActivity.class).setup().get();
        GridView families = screen.findViewById(R.id.LinearLay_fam);
        families.getAdapter().getView(0, null, families).performClick();
        GridView articles = screen.findViewById(R.id.LinearLay_art);
        articles.getAdapter().getView(0, null, articles).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View units = ((AddArticuloUmFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(AddArticuloUmFragment.class.getName())).getView();
        ((CalculatorView) units.findViewById(R.id.calculator)).press("2");
        units.findViewById(R.id.unidadMedidaDefaultButton).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.BT_PENDIENTE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void orderIsSavedThenClosed() throws Exception {
        PedidosActivity screen = orderSavedWithTwoOfAnArticle();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet head = st.executeQuery("SELECT ID, TOTAL, ENLAZADO, ALMACEN FROM y1011997");
            assertTrue(head.next());
            assertEquals(0.80, head.getDouble(2), 0.001);
            assertEquals("N", head.getString(3));
            assertEquals(1, head.getInt(4));
            int id = head.getInt(1);
            ResultSet line = st.executeQuery("SELECT CODART, CANTIDAD, IMPORTE FROM y2011997 WHERE ID_PEDIDO = " + id);
            assertTrue(line.next());
            assertEquals(70, line.getInt(1));
            assertEquals(2.0, line.getDouble(2), 0.001);
            screen.findViewById(R.id.Button_ticket).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ResultSet closed = st.executeQuery("SELECT ENLAZADO FROM y1011997 WHERE ID = " + id);
            assertTrue(closed.next());
            assertEquals("S", closed.getString(1));
        }
    }

    @Test
    public void savedLineDeletedAsksToSaveOnExitAndTheOrderKeepsTheNewTotal() throws Exception {
        PedidosActivity screen = orderSavedWithTwoOfAnArticle();

        // the saved line is picked and deleted, then the order left: the app asks to save it
        ListView lines = screen.findViewById(R.id.list_cuenta);
        lines.getAdapter().getView(0, null, lines).performClick();
        screen.findViewById(R.id.Button_borrar).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.Button02).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet head = st.executeQuery("SELECT TOTAL FROM y1011997");
            assertTrue(head.next());
            assertEquals(0.0, head.getDouble(1), 0.001);
        }
    }

    /**
     * From the app's start on the tablet, MAS, PEDIDOS, PEDIDOS A SERVIR: the top row shows every control in the
     * window; Proveedor opens the picker, a supplier made there (NUEVO) is handed back and the order saved with it.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void orderTakesTheSupplierPickedWithProveedor() throws Exception {
        Screens.startOnNewDatabase(DB);
        sales = Robolectric.buildActivity(pendientes.class).setup().windowFocusChanged(true);
        sales.get().findViewById(R.id.pend_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button11).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pedidosAServirButton).performClick();
        PedidosActivity screen = Robolectric.buildActivity(PedidosActivity.class,
                Shadows.shadowOf(sales.get()).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        screen.findViewById(R.id.BT_CLIENTES).performClick();
        Intent asked = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        proveedores suppliers = Robolectric.buildActivity(proveedores.class, asked).setup().get();
        suppliers.findViewById(R.id.Button_nuevo).performClick();
        Intent edit = Shadows.shadowOf(suppliers).getNextStartedActivityForResult().intent;
        proveedor card = Robolectric.buildActivity(proveedor.class, edit).setup().get();
        ((TextView) card.findViewById(R.id.ET_NOMBRE)).setText("HIELOS DEL NORTE SL");
        card.findViewById(R.id.button_guardar).performClick();
        card.findViewById(R.id.button_cerrar).performClick();
        Shadows.shadowOf(suppliers).receiveResult(edit, Shadows.shadowOf(card).getResultCode(), null);
        Shadows.shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, pick(suppliers, R.id.list_cuenta, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ViewGroup top = (ViewGroup) screen.findViewById(R.id.BT_CLIENTES).getParent();
        for (int i = 0; i < top.getChildCount(); i++) {
            View control = top.getChildAt(i);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(control + " at " + at[0] + " " + control.getWidth(), control.getWidth() > 0 && at[0] >= 0
                    && at[0] + control.getWidth() <= screen.getWindow().getDecorView().getWidth());
        }
        screen.findViewById(R.id.BT_PENDIENTE).performClick();
        ResultSet head = TestDatabase.row("SELECT CODPRO, PROVEEDOR, N_PEDIDO FROM y1011997");
        assertEquals(TestDatabase.row("SELECT ID FROM cl011997 WHERE NOMBRE = 'HIELOS DEL NORTE SL'").getInt(1), head.getInt(1));
        assertEquals("HIELOS DEL NORTE SL", head.getString(2));
        assertEquals(1, head.getInt(3));
    }
}
