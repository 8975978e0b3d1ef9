package com.bratatix.tpvand2;

import static com.bratatix.tpvand2.Screens.focused;
import static com.bratatix.tpvand2.Screens.more;
import static com.bratatix.tpvand2.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ConnectionSettings;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * Screens as a landscape tablet and an upright phone show them, started as the app starts: every
 * button shown lies inside the window or inside a scrolling part of it.
 */
@RunWith(RobolectricTestRunner.class)
public class TabletLayoutsTest {
    private static final String DB = "tpv_tabletlayouts";
    private ActivityController<pendientes> sales;

    @After
    public void tearDown() {
        if (sales != null) sales.pause().stop().destroy();
        AppFlags.isTpvMode = true;
        AppFlags.isPdaMode = false;
        ConnectionSettings.mysqlDbName = "tpv";
    }

    /** The sales screen, behind the licence gate. */
    private pendientes sales() {
        sales = Robolectric.buildActivity(pendientes.class).setup().windowFocusChanged(true);
        return sales.get();
    }

    /**
     * Every button the screen shows lies inside the window, or its outermost scrolling ancestor does, and is large
     * enough to touch (32dp a side).
     */
    private static void reachable(Activity screen) {
        View root = screen.getWindow().getDecorView();
        List<String> out = new ArrayList<>();
        unreachable(root, root.getWidth(), root.getHeight(), out);
        assertEquals(screen.getClass().getSimpleName(), new ArrayList<String>(), out);
    }

    private static void unreachable(View v, int w, int h, List<String> out) {
        if (v.isShown() && (v instanceof Button || v instanceof ImageButton)) {
            float min = 32 * v.getResources().getDisplayMetrics().density;
            if (Screens.offWindow(v, w, h) || v.getWidth() < min || v.getHeight() < min) {
                int[] at = new int[2];
                v.getLocationInWindow(at);
                out.add((v instanceof Button ? ((Button) v).getText() : v.getContentDescription()) + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) unreachable(((ViewGroup) v).getChildAt(i), w, h, out);
        }
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Runs the main looper until the condition holds, for work the screens do off it. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void moreMenuScreensOnTheTablet() throws Exception {
        Screens.startOnNewDatabase(DB);
        pendientes screen = sales();
        reachable(screen);
        cierrecaja closing = shown(screen, more(screen, R.id.BT_CERRAR_CAJA), cierrecaja.class);
        reachable(closing);
        closing.findViewById(R.id.Button_Cierre).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> TestDatabase.row("SELECT COUNT(*) FROM cierres WHERE NUMERO > 0").getInt(1) == 1);

        reachable(shown(screen, more(screen, R.id.button14), TraspasosAlmacenesActivity.class));
        albcpra purchase = shown(screen, more(screen, R.id.BT_ALBCPRA), albcpra.class);
        assertFalse(purchase.isFinishing());
        reachable(purchase);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void optionsHubScreensOnTheTablet() throws Exception {
        Screens.startOnNewDatabase(DB);
        pendientes screen = sales();
        opciones hub = shown(screen, more(screen, R.id.BT_VARIOSMAS), opciones.class);
        reachable(hub);
        operarios operator = shown(hub, hub.findViewById(R.id.BT_LOPERARIOS), operarios.class);
        reachable(operator);
        type(operator, R.id.ET_DESCRIPCION, "MARTA");
        operator.findViewById(R.id.button_guardar).performClick();
        assertEquals("MARTA", TestDatabase.row("SELECT NOMBRE FROM cl011997 WHERE ID = " + operator.userId).getString(1));

        clientes clients = shown(hub, hub.findViewById(R.id.button_clientes), clientes.class);
        reachable(clients);
        cliente client = shown(clients, clients.findViewById(R.id.Button_nuevo), cliente.class);
        reachable(client);
        type(client, R.id.ET_NOMBRE, "LUIS");
        client.findViewById(R.id.button_guardar).performClick();
        String id = client.getIntent().getStringExtra("id_cliente");
        waitFor(() -> "LUIS".equals(TestDatabase.row("SELECT NOMBRE FROM cl011997 WHERE ID = " + id).getString(1)));

        salas rooms = shown(hub, hub.findViewById(R.id.BT_LISTADO_SALAS), salas.class);
        sala room = shown(rooms, rooms.findViewById(R.id.button_nueva), sala.class);
        reachable(room);
        type(room, R.id.ET_DESCRIPCION, "COMEDOR");
        room.findViewById(R.id.button_guardar).performClick();
        assertEquals("COMEDOR", TestDatabase.row("SELECT NOMBRE FROM zonas").getString(1));

        reachable(shown(hub, hub.findViewById(R.id.BT_config_web_pedidos), config_web_pedidos.class));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void roomMapIsEditedOnTheTablet() throws Exception {
        Screens.startOnNewDatabase(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO zonas (NOMBRE, id2) VALUES ('COMEDOR', 'c1')");
        }
        pendientes screen = sales();
        opciones hub = shown(screen, more(screen, R.id.BT_VARIOSMAS), opciones.class);
        editasala rooms = shown(hub, hub.findViewById(R.id.button_salas), editasala.class);
        ((ListView) rooms.findViewById(R.id.list_cuenta)).performItemClick(null, 0, 0);
        Intent edit = shadowOf(rooms).getNextStartedActivityForResult().intent;
        beta2025_salas map = roomEditor(edit);
        map.findViewById(R.id.Button_mesanueva).performClick();
        map.findViewById(R.id.Button_mesanueva).performClick();
        map.tableViews[1].performClick();
        map.findViewById(R.id.BT_AJUSTE_FINO).performClick();
        map.findViewById(R.id.IB_DER).performClick(); // 10 px right on the 967 px map: 9 of the 889 stored
        map.findViewById(R.id.button_guardar).performClick();
        assertEquals("0,9", TestDatabase.row("SELECT GROUP_CONCAT(IZQ ORDER BY IZQ) FROM mesas WHERE SALA = " + map.salaId).getString(1));
        map.findViewById(R.id.button_cerrar).performClick();
        assertTrue(map.isFinishing());

        // the sizes the editor names itself, its buttons as the app's start on the tablet sized them
        for (String size : new String[] {"w1024dp-h768dp-land-mdpi", "w800dp-h600dp-land-mdpi"}) {
            RuntimeEnvironment.setQualifiers(size);
            roomEditor(edit);
        }
    }

    /** The room editor at the current size: its map, tools and footer buttons shown, inside the window. */
    private static beta2025_salas roomEditor(Intent edit) {
        beta2025_salas map = focused(Robolectric.buildActivity(beta2025_salas.class, edit));
        View scroll = map.findViewById(R.id.horizontalScrollView1);
        int[] at = new int[2];
        scroll.getLocationInWindow(at);
        assertTrue(map.findViewById(R.id.RelativeLayout01).isShown() && scroll.getWidth() > 0 && at[0] + scroll.getWidth() <= map.getWindow().getDecorView().getWidth());
        for (int id : new int[] {R.id.Button_mesanueva, R.id.button_guardar, R.id.button_cerrar}) assertTrue(map.findViewById(id).isShown());
        reachable(map);
        return map;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void saleIsChargedOnAnUprightPhone() throws Exception {
        AppFlags.isTpvMode = false;
        AppFlags.isPdaMode = true;
        Screens.startOnNewDatabase(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'AGUA', '7', 1.50, '1', 0)");
        }
        pendientes screen = sales();
        screen.findViewById(R.id.pend_new).performClick();
        String account = pendientes.currentAccount;
        ((LinearLayout) screen.findViewById(R.id.pend_articles)).findViewWithTag("ART70").performClick();
        ShadowLooper.idleMainLooper();
        reachable(screen);
        screen.findViewById(R.id.pend_cash).performClick();
        assertEquals("S", TestDatabase.row("SELECT ENLAZADO FROM p1011997 WHERE N_PARTE = " + account).getString(1));
    }
}
