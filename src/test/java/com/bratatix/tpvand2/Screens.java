package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.model.ConnectionSettings;
import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.io.File;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import printerhost.TcpPrinterStandIn;

import zutils.android.activities.ShimActivity;

/** Tests' shared screen steps. */
public final class Screens {
    private Screens() {
    }

    /** numserie, as the app starts, on a new database of that name, which its own first start creates. */
    public static void startOnNewDatabase(String db) throws Exception {
        Class.forName("com.mysql.jdbc.Driver"); // as DatabaseHelper.connect loads it: a sandbox of its own (native graphics) has not yet
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + db);
        }
        ConnectionSettings.mysqlDbName = db;
        ConnectionSettings.save();
        Robolectric.buildActivity(numserie.class).setup();
    }

    /** Taps the button, checks the screen it asks for and starts that screen with its intent. */
    public static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the button and starts the screen it asks for (past the app's messages, which come over shim screens), as a device shows it. */
    public static <T extends Activity> T shown(Activity from, View button, Class<T> screen) {
        button.performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent().getClassName().equals(ShimActivity.class.getName())) intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return focused(Robolectric.buildActivity(screen, intent));
    }

    /** The screen as a device shows it: set up, then given window focus (several screens size or hide panels then). */
    public static <T extends Activity> T focused(ActivityController<T> screen) {
        T shown = screen.setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return shown;
    }

    /** Picks an entry of the sales screen's MAS menu. */
    public static View more(pendientes screen, int button) {
        screen.findViewById(R.id.pend_more).performClick();
        return ShadowDialog.getLatestDialog().findViewById(button);
    }

    /** Whether the view reaches past a window of that size: the view itself, or its outermost scrolling ancestor when it has one. */
    public static boolean offWindow(View v, int width, int height) {
        View in = v;
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView) in = p;
        }
        int[] at = new int[2];
        in.getLocationInWindow(at);
        return at[0] < 0 || at[1] < 0 || at[0] + in.getWidth() > width || at[1] + in.getHeight() > height;
    }

    /** From the sales screen: options hub (MAS) → CLIENTES → the card of client id. */
    public static cliente clientCard(Activity sales, String id) {
        sales.findViewById(R.id.pend_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_VARIOSMAS).performClick();
        opciones hub = Robolectric.buildActivity(opciones.class, shadowOf(sales).getNextStartedActivity()).setup().get();
        clientes list = open(hub, R.id.button_clientes, clientes.class);
        pickClient(list, id);
        return Robolectric.buildActivity(cliente.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Taps the row of client id on the client list. */
    public static void pickClient(clientes list, String id) {
        ListView rows = list.findViewById(R.id.list_cuenta);
        int row = 0;
        while (!id.equals(list.cuentas[row][2])) row++;
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    /** The options hub as the user opens it from the sales screen (MAS → MAS), over that screen (past the app's messages, which come over shim screens). */
    public static ActivityController<opciones> openHub(ActivityController<pendientes> sales) {
        sales.get().findViewById(R.id.pend_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_VARIOSMAS).performClick();
        Intent intent = shadowOf(sales.get()).getNextStartedActivity();
        while (intent.getComponent().getClassName().equals(ShimActivity.class.getName())) intent = shadowOf(sales.get()).getNextStartedActivity();
        assertEquals(opciones.class.getName(), intent.getComponent().getClassName());
        sales.pause().stop();
        return Robolectric.buildActivity(opciones.class, intent).setup();
    }

    /** The hub's PUESTOS → the card of the first station. */
    public static puesto stationCard(opciones hub) {
        puestos list = open(hub, R.id.BT_PUESTOS, puestos.class);
        ((ListView) list.findViewById(R.id.list_cuenta)).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(puesto.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The hub's CERRAR, then as a device goes on: the hub pauses, the sales screen comes back, the hub is destroyed. */
    public static void closeHub(ActivityController<opciones> hub, ActivityController<pendientes> sales) {
        hub.get().findViewById(R.id.button_cerrar).performClick();
        hub.pause();
        sales.restart().resume();
        hub.stop().destroy();
    }

    /** As a fresh process has it: a click of an earlier test leaves ButterKnife's debounce off (its re-enable was queued on a looper that was reset since). */
    public static void enableClicks() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * The user turns on the switch of the system's screen that CheckInstallPermissionActivity opens (installing the
     * app's updates): the system offers it only to an app whose manifest declares REQUEST_INSTALL_PACKAGES.
     */
    public static void allowInstalls() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String[] declared = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(pm).setCanRequestPackageInstalls(Arrays.asList(declared).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
    }

    /** Taps the row titled title in the options menu shown last. */
    public static void tapMenu(String title) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.optionsMenuList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.optionsMenuText)).getText().toString().equals(title)) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + title);
    }

    /** Taps view (and runs what the tap queued, as a dialog's button does) with the main printer pointed at a TCP printer stand-in writing to file; the words it printed. */
    public static String printed(View view, File file) throws Exception {
        String[] was = {ConstantTable.mainPrinterType.getValue(), ConstantTable.mainPrinterIp.getValue(), ConstantTable.mainPrinterEscapeCodeId.getValue()};
        TcpPrinterStandIn printer = new TcpPrinterStandIn(0, file);
        try {
            ConstantTable.mainPrinterType.setValue("0");
            ConstantTable.mainPrinterIp.setValue("127.0.0.1:" + printer.port());
            ConstantTable.mainPrinterEscapeCodeId.setValue("0");
            view.performClick();
            ShadowLooper.idleMainLooper();
            // without the 3-byte font codes (ESC ! n, GS B n, ...) between fields
            return new String(printer.awaitJobs(1, 10000), PrinterHelper.CHARSET).replaceAll("(?s)[\\x1b\\x1d]..", "");
        } finally {
            printer.close();
            ConstantTable.mainPrinterType.setValue(was[0]);
            ConstantTable.mainPrinterIp.setValue(was[1]);
            ConstantTable.mainPrinterEscapeCodeId.setValue(was[2]);
        }
    }

    /** The auxiliary printer COCINA at the printer stand-in, assigned to every article on the printer assignment screen. */
    public static void kitchenPrinter(TcpPrinterStandIn printer) {
        impresoraaux aux = Robolectric.buildActivity(impresoraaux.class).setup().get();
        ((TextView) aux.findViewById(R.id.ET_NOMBRE_DESC)).setText("COCINA");
        ((TextView) aux.findViewById(R.id.ET_IP)).setText("127.0.0.1:" + printer.port());
        aux.findViewById(R.id.button_guardar).performClick();
        asignar_impresoras assign = Robolectric.buildActivity(asignar_impresoras.class).setup().get();
        assign.findViewById(R.id.BT_CARGAR).performClick();
        ListView articles = assign.findViewById(R.id.list_cuenta);
        for (int i = 0; i < articles.getAdapter().getCount(); i++) ((CheckBox) articles.getAdapter().getView(i, null, articles).findViewById(R.id.CB_SELECCION)).setChecked(true);
        ((TextView) assign.findViewById(R.id.ET_IMP)).setText("1");
        assign.findViewById(R.id.BT_ASIGNAR).performClick();
    }
}
