package com.bratatix.tpvand2;

import static com.bratatix.tpvand2.Screens.focused;
import static com.bratatix.tpvand2.Screens.more;
import static com.bratatix.tpvand2.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratatix.loomis.R;
import com.bratatix.saltlicensing.ActivationActivity;
import com.bratatix.saltlicensing.LicenseInfoActivity;
import com.bratatix.tpvand2.activities.LaunchSettingsActivity;
import com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity;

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
        {R.id.button14, TraspasosAlmacenesActivity.class}, {R.id.BT_TICKETSCERRADOS, ticketscerrados.class},
        {R.id.BT_INFORMES, informes.class}, {R.id.BT_CERRAR_CAJA, cierrecaja.class}, {R.id.BT_ALBCPRA, albcpra.class}, {R.id.BT_RESERVAS, reservas.class},
    };

    /** The MAS menu's entries that open a dialog. */
    private static final int[] MORE_DIALOGS = {R.id.BT_ANOTPAGO, R.id.BT_ANOTCOBRO, R.id.button11, R.id.BT_FICHAR};

    /** The reports screen's buttons and the reports they open. */
    private static final Object[][] REPORTS = {
        {R.id.bt_ventas, informe_ventas.class}, {R.id.BT_VENTAS_FAMILIAS, informe_familias.class}, {R.id.BT_VENTAS_ARTICULOS, informe_articulos_vendidos.class},
        {R.id.BT_VENTAS_ZONAS, informe_ventas_zonas.class}, {R.id.bt_vtashora, informe_vtasperiodo.class}, {R.id.BT_VTASDIAIVA, informe_vtasperiodoiva.class},
        {R.id.BT_PRODUCCION_OP, informe_operarios1.class}, {R.id.BT_PRODUCCION_OPERARIOS, informe_produccion_operarios01.class},
        {R.id.BT_EXTRANIAS, informe_actuaciones.class}, {R.id.BT_PTE_COBRO, informe_pte_cobro.class}, {R.id.BT_INF_INVITACIONES, informe_invitaciones.class},
        {R.id.BT_INF_DESCUENTOS, informe_descuentos.class}, {R.id.BT_INFORMES_VARIOS, informes_varios.class},
    };

    /** The options hub's buttons and the screens they open. */
    private static final Object[][] HUB = {
        {R.id.BT_LISTADOARTICULOS, articulos_lista.class}, {R.id.BT_LISTADOFAMILIAS, familias_lista.class}, {R.id.BT_LISTADOLISTAS, listlista.class},
        {R.id.BT_FRACCIONES, fracciones.class}, {R.id.BT_TARIFAS, nomtarifas.class}, {R.id.BT_DESCUENTOS, descuentos.class}, {R.id.BT_IVAS, ivas.class},
        {R.id.button_clientes, clientes.class}, {R.id.BT_PROVEEDORES, proveedores.class}, {R.id.BT_LOPERARIOS, operarios.class},
        {R.id.BT_GEST_OPERARIOS, nomperms.class}, {R.id.BT_PUESTOS, puestos.class}, {R.id.BT_FCOBRO, fcobros.class},
        {R.id.BT_CONCEPTOS_PAGOS, conceptospagos.class}, {R.id.button_salas, editasala.class}, {R.id.BT_LISTADO_SALAS, salas.class},
        {R.id.BT_LISTADO_MESAS, gestionarmesas.class}, {R.id.BT_LISTADO_OBJETOS, objetos_lista.class}, {R.id.BT_INVITADOR, invitadorTpv.class},
        {R.id.BT_DETALLES_COMANDA, detallescomanda.class}, {R.id.BT_NOMGRUPOCOCINA, nomgruposcocinatpv.class}, {R.id.BT_ESCAPES, codescapes.class},
        {R.id.BT_PLANTILLAS, plantillas.class}, {R.id.BT_IMPAUX, impresorasaux.class}, {R.id.BT_ASIGNAR_IMP, asignar_impresoras.class},
        {R.id.BT_config_web_pedidos, config_web_pedidos.class}, {R.id.BT_PARAMETROS_VARIOS, ParametrosActivity.class},
        {R.id.Button_datos, LaunchSettingsActivity.class}, {R.id.Buttonconfigurar, config.class},
    };

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenWithinThreeTouchesFitsThePhone() throws Exception {
        Screens.startOnNewDatabase("tpv_phonewalk");
        numserie start = Robolectric.buildActivity(numserie.class).setup().windowFocusChanged(true).get();
        fits(start);
        Intent gate = shadowOf(start).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), gate.getComponent().getClassName());
        fits(focused(Robolectric.buildActivity(ActivationActivity.class, gate)));
        fits(shown(start, start.findViewById(R.id.numserieText), LicenseInfoActivity.class));

        pendientes sales = Robolectric.buildActivity(pendientes.class).setup().windowFocusChanged(true).get(); // behind the licence gate
        fits(sales);
        sales.findViewById(R.id.pend_more).performClick();
        ShadowLooper.idleMainLooper();
        fits(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "MAS menu");
        for (Object[] entry : MORE) fits(shown(sales, more(sales, (Integer) entry[0]), (Class<? extends Activity>) entry[1]));
        Activity reports = shown(sales, more(sales, R.id.BT_INFORMES), informes.class);
        for (Object[] entry : REPORTS) fits(shown(reports, reports.findViewById((Integer) entry[0]), (Class<? extends Activity>) entry[1]));
        for (int entry : MORE_DIALOGS) {
            Dialog menu = ShadowDialog.getLatestDialog();
            more(sales, entry).performClick();
            ShadowLooper.idleMainLooper();
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown == menu || !shown.isShowing()) faults.add(sales.getResources().getResourceEntryName(entry) + " opens nothing");
            else fits(shown.getWindow().getDecorView(), "dialog of " + sales.getResources().getResourceEntryName(entry));
        }
        Activity hub = shown(sales, more(sales, R.id.BT_VARIOSMAS), opciones.class);
        fits(hub);
        for (Object[] entry : HUB) fits(shown(hub, hub.findViewById((Integer) entry[0]), (Class<? extends Activity>) entry[1]));
        assertEquals(new ArrayList<String>(), faults);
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
            if (v.getWidth() == 0 || v.getHeight() == 0 || Screens.offWindow(v, root.getWidth(), root.getHeight())) {
                int[] at = new int[2];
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
