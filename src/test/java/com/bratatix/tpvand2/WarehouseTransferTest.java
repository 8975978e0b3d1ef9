package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.model.ConnectionSettings;
import app.model.ConstantTable;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.activities.ListAlmacenActivity;
import com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity;
import com.bratatix.tpvand2.fragments.AddArticuloUmFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A transfer of two articles from one warehouse to another, made and finished on a landscape tablet from the sales
 * screen's MAS menu (advanced stock turned on by importing the machine's parameters), every button tapped where the
 * user sees it; the transfer's lines and the stock of both warehouses read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WarehouseTransferTest {
    private static final String DB = "tpv_transfers";
    private ActivityController<pendientes> sales;

    @After
    public void tearDown() {
        if (sales != null) sales.pause().stop().destroy();
        ConstantTable.advancedStockActivationKey.setActive(false);
        app.model.Warehouse.cache = null;
        ConnectionSettings.mysqlDbName = "tpv";
    }

    /** The screen an earlier tap started, shown with window focus as a device gives it. */
    private static <T extends Activity> T started(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T shown = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
        idle();
        return shown;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The user's tap: the view is shown inside its window (scrolled to), and a touch at its centre goes to whatever lies there. */
    private static void tap(View v) {
        View root = v.getRootView();
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue(v + " at " + at[0] + "," + at[1], v.isShown() && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The view in group (a grid, a list, a keypad) whose text is text. */
    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            if (c instanceof TextView && text.contentEquals(((TextView) c).getText())) return c;
            View inner = c instanceof ViewGroup ? child((ViewGroup) c, text) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** A warehouse picked from the list the warehouse button opens, handed back to the transfer. */
    private static void pickWarehouse(TraspasosAlmacenesActivity transfer, int button, String name) {
        tap(transfer.findViewById(button));
        Intent intent = shadowOf(transfer).getNextStartedActivityForResult().intent;
        ListAlmacenActivity list = started(intent, ListAlmacenActivity.class);
        tap(child(list.findViewById(R.id.lista), name));
        assertTrue(list.isFinishing());
        shadowOf(transfer).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Family BEBIDAS, the article, its quantity on the keypad and the article's own unit. */
    private static void add(TraspasosAlmacenesActivity transfer, String article, String quantity) {
        tap(child(transfer.findViewById(R.id.LinearLay_fam), "BEBIDAS"));
        tap(child(transfer.findViewById(R.id.LinearLay_art), article));
        View units = ((AddArticuloUmFragment) transfer.getSupportFragmentManager()
                .findFragmentByTag(AddArticuloUmFragment.class.getName())).getView();
        tap(child(units.findViewById(R.id.calculator), quantity));
        tap(units.findViewById(R.id.unidadMedidaDefaultButton));
    }

    /** With the warehouse cache on and filled, a warehouse saved new is found at once, and one saved deleted is gone. */
    @Test
    public void aSavedWarehouseIsSeenByTheNextLookup() throws Exception {
        pendientes.database = TestDatabase.fresh(DB);
        app.model.Warehouse.findAll();
        app.model.Warehouse bar = new app.model.Warehouse();
        bar.setName("BAR");
        bar.setSalePointId(1);
        bar.save();
        assertEquals("BAR", app.model.Warehouse.requireById(bar.getId()).getName());
        bar.setDeleted(true);
        bar.save();
        assertEquals(null, app.model.Warehouse.findById(bar.getId()));
    }

    @Test
    public void twoArticlesAreTransferredFromMasTraspasos() throws Exception {
        Screens.enableClicks();
        Screens.startOnNewDatabase(DB);
        // the user's catalogue and warehouses, and a closed purchase of 5 of each article into TIENDA
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO almacenes (ID, NOMBRE, ID_PUNTOVENTA) VALUES (1, 'TIENDA', 1), (2, 'BAR', 1)");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, BORRADO) VALUES (70, 'AGUA', '7', 0), (71, 'ZUMO', '7', 0)");
            st.execute("INSERT INTO articulo_unidad_medida (ID_ARTICULO, ID_UNIDAD_MEDIDA, ES_DEFAULT) VALUES (70, 1000, 1), (71, 1000, 1)");
            st.execute("INSERT INTO x1011997 (ID, STOCKINI, ENLAZADO, FECHA_FAC, ALMACEN) VALUES (50, 0, 'S', NOW() - INTERVAL 1 HOUR, 1)");
            st.execute("INSERT INTO x2011997 (IDCAB, CODART, CANTIDAD, ID_ALMACEN) VALUES (50, 70, 5, 1), (50, 71, 5, 1)");
        }
        app.model.Warehouse.cache = null;
        sales = Robolectric.buildActivity(pendientes.class).setup().windowFocusChanged(true);
        pendientes screen = sales.get();

        // advanced stock on: the parameters file the user copied, imported from MAS > MAS > PARAMETROS VARIOS
        File file = new File(Environment.getExternalStorageDirectory(), "tpv/parametros.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"CLVACT_STKAV\":{\"activo\":true,\"valor\":\"\"}}".getBytes(StandardCharsets.UTF_8));
        tap(screen.findViewById(R.id.pend_more));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.BT_VARIOSMAS));
        opciones hub = started(shadowOf(screen).getNextStartedActivity(), opciones.class);
        tap(hub.findViewById(R.id.BT_PARAMETROS_VARIOS));
        ParametrosActivity parameters = started(shadowOf(hub).getNextStartedActivity(), ParametrosActivity.class);
        tap(parameters.findViewById(R.id.parametrosMaquinaButton));
        tap(parameters.findViewById(R.id.importarButton));
        parameters.importPopup.getMenu().performIdentifierAction(0, 0);
        assertTrue(ConstantTable.advancedStockActivationKey.isActive());

        tap(screen.findViewById(R.id.pend_more));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button14));
        TraspasosAlmacenesActivity transfer = started(shadowOf(screen).getNextStartedActivity(), TraspasosAlmacenesActivity.class);
        pickWarehouse(transfer, R.id.BT_ALMACEN, "BAR");
        pickWarehouse(transfer, R.id.BT_ALMACEN_ORIGEN, "TIENDA");
        add(transfer, "AGUA", "2");
        add(transfer, "ZUMO", "3");
        Button finish = transfer.findViewById(R.id.Button_ticket);
        assertEquals("FINALIZAR", finish.getText().toString());
        tap(finish);

        assertEquals("FINALIZADO", finish.getText().toString());
        ResultSet head = TestDatabase.row("SELECT ENLAZADO, ALMACEN, ALMACEN_ORIGEN, ID FROM x1011997 WHERE ID <> 50");
        assertEquals("S", head.getString(1));
        assertEquals(2, head.getInt(2));
        assertEquals(1, head.getInt(3));
        ResultSet lines = DatabaseHelper.getConnection().createStatement().executeQuery(
                "SELECT CODART, ID_ALMACEN, CANTIDAD FROM x2011997 WHERE IDCAB = " + head.getInt(4) + " ORDER BY CODART, ID_ALMACEN");
        for (double[] line : new double[][] {{70, 1, -2}, {70, 2, 2}, {71, 1, -3}, {71, 2, 3}}) {
            assertTrue(lines.next());
            assertEquals(line[0], lines.getDouble(1), 0.001);
            assertEquals(line[1], lines.getDouble(2), 0.001);
            assertEquals(line[2], lines.getDouble(3), 0.001);
        }
        assertEquals(3.0, app.migration.StockManager.getStockQuantity(1, 1, 70, -1, -1), 0.001);
        assertEquals(2.0, app.migration.StockManager.getStockQuantity(1, 2, 70, -1, -1), 0.001);
        assertEquals(2.0, app.migration.StockManager.getStockQuantity(1, 1, 71, -1, -1), 0.001);
        assertEquals(3.0, app.migration.StockManager.getStockQuantity(1, 2, 71, -1, -1), 0.001);
    }
}
