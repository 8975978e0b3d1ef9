package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zutils.android.activities.ShimActivity;

/**
 * The walk from the start on an upright phone, by touch: the start and its licence gate, then behind the gate the
 * sales screen, its MAS menu and the screens that menu, the reports screen and the options hub open. Each touch reaches its screen, and
 * every control or text the screen shows has a size and lies inside the window or inside a scrolling part of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
public class PhoneWalkTest {
    private final List<String> faults = new ArrayList<>();

    /** The MAS menu's entries that open a screen. */
    private static final Object[][] MORE = {
        {R.id.button14, "activities.traspasos_almacenes.TraspasosAlmacenesActivity"}, {R.id.BT_TICKETSCERRADOS, "ticketscerrados"},
        {R.id.BT_INFORMES, "informes"}, {R.id.BT_CERRAR_CAJA, "cierrecaja"}, {R.id.BT_ALBCPRA, "albcpra"}, {R.id.BT_RESERVAS, "reservas"},
    };

    /** The MAS menu's entries that open a dialog. */
    private static final int[] MORE_DIALOGS = {R.id.BT_ANOTPAGO, R.id.BT_ANOTCOBRO, R.id.button11, R.id.BT_FICHAR};

    /** The reports screen's buttons and the reports they open. */
    private static final Object[][] REPORTS = {
        {R.id.bt_ventas, "informe_ventas"}, {R.id.BT_VENTAS_FAMILIAS, "informe_familias"}, {R.id.BT_VENTAS_ARTICULOS, "informe_articulos_vendidos"},
        {R.id.BT_VENTAS_ZONAS, "informe_ventas_zonas"}, {R.id.bt_vtashora, "informe_vtasperiodo"}, {R.id.BT_VTASDIAIVA, "informe_vtasperiodoiva"},
        {R.id.BT_PRODUCCION_OP, "informe_operarios1"}, {R.id.BT_PRODUCCION_OPERARIOS, "informe_produccion_operarios01"},
        {R.id.BT_EXTRANIAS, "informe_actuaciones"}, {R.id.BT_PTE_COBRO, "informe_pte_cobro"}, {R.id.BT_INF_INVITACIONES, "informe_invitaciones"},
        {R.id.BT_INF_DESCUENTOS, "informe_descuentos"}, {R.id.BT_INFORMES_VARIOS, "informes_varios"},
    };

    /** The options hub's buttons and the screens they open. */
    private static final Object[][] HUB = {
        {R.id.BT_LISTADOARTICULOS, "articulos_lista"}, {R.id.BT_LISTADOFAMILIAS, "familias_lista"}, {R.id.BT_LISTADOLISTAS, "listlista"},
        {R.id.BT_FRACCIONES, "fracciones"}, {R.id.BT_TARIFAS, "nomtarifas"}, {R.id.BT_DESCUENTOS, "descuentos"}, {R.id.BT_IVAS, "ivas"},
        {R.id.button_clientes, "clientes"}, {R.id.BT_PROVEEDORES, "proveedores"}, {R.id.BT_LOPERARIOS, "operarios"},
        {R.id.BT_GEST_OPERARIOS, "nomperms"}, {R.id.BT_PUESTOS, "puestos"}, {R.id.BT_FCOBRO, "fcobros"},
        {R.id.BT_CONCEPTOS_PAGOS, "conceptospagos"}, {R.id.button_salas, "editasala"}, {R.id.BT_LISTADO_SALAS, "salas"},
        {R.id.BT_LISTADO_MESAS, "gestionarmesas"}, {R.id.BT_LISTADO_OBJETOS, "objetos_lista"}, {R.id.BT_INVITADOR, "invitadorTpv"},
        {R.id.BT_DETALLES_COMANDA, "detallescomanda"}, {R.id.BT_NOMGRUPOCOCINA, "nomgruposcocinatpv"}, {R.id.BT_ESCAPES, "codescapes"},
        {R.id.BT_PLANTILLAS, "plantillas"}, {R.id.BT_IMPAUX, "impresorasaux"}, {R.id.BT_ASIGNAR_IMP, "asignar_impresoras"},
        {R.id.BT_config_web_pedidos, "config_web_pedidos"}, {R.id.BT_PARAMETROS_VARIOS, "ParametrosActivity"},
        {R.id.Button_datos, "activities.LaunchSettingsActivity"}, {R.id.Buttonconfigurar, "config"},
    };

    @Test
    public void everyScreenWithinThreeTouchesFitsThePhone() throws Exception {
        Screens.startOnNewDatabase("tpv_phonewalk");
        numserie start = Robolectric.buildActivity(numserie.class).setup().windowFocusChanged(true).get();
        fits(start);
        fits(shown(start, null, "com.bratatix.saltlicensing.ActivationActivity"));
        fits(shown(start, start.findViewById(R.id.numserieText), "com.bratatix.saltlicensing.LicenseInfoActivity"));

        pendientes sales = Robolectric.buildActivity(pendientes.class).setup().windowFocusChanged(true).get(); // behind the licence gate
        fits(sales);
        sales.findViewById(R.id.pend_more).performClick();
        ShadowLooper.idleMainLooper();
        fits(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "MAS menu");
        for (Object[] entry : MORE) fits(shown(sales, more(sales, (Integer) entry[0]), "com.bratatix.tpvand2." + entry[1]));
        Activity reports = shown(sales, more(sales, R.id.BT_INFORMES), "com.bratatix.tpvand2.informes");
        for (Object[] entry : REPORTS) fits(shown(reports, reports.findViewById((Integer) entry[0]), "com.bratatix.tpvand2." + entry[1]));
        for (int entry : MORE_DIALOGS) {
            Dialog menu = ShadowDialog.getLatestDialog();
            more(sales, entry).performClick();
            ShadowLooper.idleMainLooper();
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown == menu || !shown.isShowing()) faults.add(sales.getResources().getResourceEntryName(entry) + " opens nothing");
            else fits(shown.getWindow().getDecorView(), "dialog of " + sales.getResources().getResourceEntryName(entry));
        }
        Activity hub = shown(sales, more(sales, R.id.BT_VARIOSMAS), "com.bratatix.tpvand2.opciones");
        fits(hub);
        for (Object[] entry : HUB) fits(shown(hub, hub.findViewById((Integer) entry[0]), "com.bratatix.tpvand2." + entry[1]));
        assertEquals(new ArrayList<String>(), faults);
    }

    /** The MAS menu's entry, the menu opened by a touch. */
    private static View more(pendientes sales, int entry) {
        sales.findViewById(R.id.pend_more).performClick();
        return ShadowDialog.getLatestDialog().findViewById(entry);
    }

    /** Touches the view (none: the screen has started it already) and starts the screen it asks for, past the app's messages, as a device shows it. */
    private static Activity shown(Activity from, View touched, String screen) throws Exception {
        if (touched != null) {
            touched.performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent().getClassName().equals(ShimActivity.class.getName())) next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen, next == null ? null : next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(screen);
        Activity shown = Robolectric.buildActivity(cls, next).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return shown;
    }

    private void fits(Activity screen) {
        fits(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
    }

    /** Each shown control, and each text with words, has a size and lies in the window or in its outermost scrolling ancestor that does. */
    private void fits(View root, String where) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            boolean control = v instanceof Button || v instanceof ImageButton || v instanceof EditText || v instanceof CompoundButton || v instanceof Spinner;
            if (!control && !(v instanceof TextView && ((TextView) v).getText().length() > 0)) continue;
            View in = v;
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView) in = p;
            }
            int[] at = new int[2];
            in.getLocationInWindow(at);
            if (v.getWidth() == 0 || v.getHeight() == 0 || at[0] < 0 || at[1] < 0 || at[0] + in.getWidth() > root.getWidth() || at[1] + in.getHeight() > root.getHeight()) {
                v.getLocationInWindow(at);
                String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
                faults.add(where + ": " + name + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "") + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight());
            }
        }
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
