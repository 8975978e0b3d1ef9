package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ConnectionSettings;

import java.sql.Statement;

import com.bratatix.loomis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the options hub changes shows on the sales screen once CERRAR closes the hub, in one run from the app's
 * start: a payment method renamed and another made inactive, a new family, the first room and a new operator.
 */
@RunWith(RobolectricTestRunner.class)
public class HubChangesTest {
    private static final String DB = "tpv_hubchanges";
    private ActivityController<pendientes> sales;

    @After
    public void tearDown() {
        if (sales != null) sales.pause().stop().destroy();
        ConnectionSettings.mysqlDbName = "tpv";
        DatabaseHelper.release();
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** The card of the payment method of that code, from the hub's list. */
    private static fcobro method(opciones hub, String code) {
        fcobros list = Screens.open(hub, R.id.BT_FCOBRO, fcobros.class);
        int row = 0;
        while (!code.equals(fcobros.formasData[row][3])) row++;
        ((ListView) list.findViewById(R.id.list_cuenta)).performItemClick(null, row, row);
        return Robolectric.buildActivity(fcobro.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void hubChangesShowOnTheSalesScreen() throws Exception {
        Screens.enableClicks();
        Screens.startOnNewDatabase(DB);
        sales = Robolectric.buildActivity(pendientes.class).setup().windowFocusChanged(true);
        pendientes screen = sales.get();
        View payments = screen.findViewById(R.id.pend_payments);
        assertEquals("CHEQUE RESTAURANTE", ((Button) payments.findViewWithTag("FCQ")).getText().toString().trim());
        ActivityController<opciones> hub = Screens.openHub(sales);

        fcobro cash = method(hub.get(), "C");
        type(cash, R.id.ET_DESCRIPCIO, "METALICO");
        cash.findViewById(R.id.button_guardar).performClick();
        fcobro cheque = method(hub.get(), "Q");
        ((CheckBox) cheque.findViewById(R.id.CHK_ACTIVA)).setChecked(false);
        cheque.findViewById(R.id.button_guardar).performClick();

        familias_lista families = Screens.open(hub.get(), R.id.BT_LISTADOFAMILIAS, familias_lista.class);
        families.findViewById(R.id.bt_nueva).performClick();
        familias family = Robolectric.buildActivity(familias.class, shadowOf(families).getNextStartedActivityForResult().intent).setup().get();
        type(family, R.id.ET_DESCRIPCION, "POSTRES");
        family.findViewById(R.id.button_guardar).performClick();

        salas rooms = Screens.open(hub.get(), R.id.BT_LISTADO_SALAS, salas.class);
        sala room = Screens.open(rooms, R.id.button_nueva, sala.class);
        type(room, R.id.ET_DESCRIPCION, "COMEDOR");
        room.findViewById(R.id.button_guardar).performClick();

        operarios operator = Screens.open(hub.get(), R.id.BT_LOPERARIOS, operarios.class);
        type(operator, R.id.ET_DESCRIPCION, "MARTA");
        operator.findViewById(R.id.button_guardar).performClick();
        Screens.closeHub(hub, sales);

        assertEquals("METALICO", ((Button) payments.findViewWithTag("FCC")).getText().toString());
        assertNull(payments.findViewWithTag("FCQ"));
        String familyId = TestDatabase.row("SELECT ID FROM fa011997 WHERE NOMBRE = 'POSTRES'").getString(1);
        assertEquals("POSTRES", ((Button) screen.findViewById(R.id.pend_families).findViewWithTag("FAM" + familyId)).getText().toString());
        Button roomButton = (Button) ((ViewGroup) screen.findViewById(R.id.pend_tables)).getChildAt(0);
        assertEquals("COMEDOR", roomButton.getText().toString());

        screen.findViewById(R.id.pend_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_FICHAR).performClick();
        ShadowLooper.idleMainLooper();
        GridView panel = pendientes.operatorDialog.findViewById(R.id.LinearLay_comb);
        assertEquals(1, panel.getAdapter().getCount());
        assertEquals("MARTA", ((TextView) panel.getAdapter().getView(0, null, panel).findViewById(R.id.text)).getText().toString());
    }

    /** Two CORTADO on a counter account, MAS → the hub → CERRAR: the account is still in hand, no kitchen order is queued for it, CONTADO charges it. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void theAccountInHandStaysThroughAHubVisit() throws Exception {
        Screens.enableClicks();
        Screens.startOnNewDatabase(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'CAFES', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'CORTADO', '7', 1.20, '1', 0)");
        }
        sales = Robolectric.buildActivity(pendientes.class).setup().windowFocusChanged(true);
        pendientes screen = sales.get();
        screen.findViewById(R.id.pend_families).findViewWithTag("FAM7").performClick();
        screen.findViewById(R.id.pend_articles).findViewWithTag("ART70").performClick();
        screen.findViewById(R.id.pend_articles).findViewWithTag("ART70").performClick();
        String account = pendientes.currentAccount;
        Screens.closeHub(Screens.openHub(sales), sales);

        assertEquals(account, pendientes.currentAccount);
        assertEquals("CUENTA " + account, ((TextView) screen.findViewById(R.id.pend_title)).getText().toString());
        assertEquals("2.40", ((TextView) screen.findViewById(R.id.pend_total)).getText().toString());
        assertEquals(0, TestDatabase.row("SELECT COUNT(*) FROM impresion WHERE ID_DOC = " + account).getInt(1));
        screen.findViewById(R.id.pend_payments).findViewWithTag("FCC").performClick();
        screen.givenInput.setText("5");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("COBRADA", pendientes.getAccountStatus(account));
    }
}
