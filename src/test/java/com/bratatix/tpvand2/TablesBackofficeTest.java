package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;


import com.bratatix.loomis.R;
import com.bratatix.tpvand2.activities.BackofficeActivity;
import com.bratatix.tpvand2.fragments.AnotarPagoCobroFragment;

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

/** Screens around the sales screen: a cash entry from its options menu, the back-office menu, accounts in conflict, kitchen-note presets. */
@RunWith(RobolectricTestRunner.class)
public class TablesBackofficeTest {
    private static final String DB = "tpv_tablesbo";
    private ActivityController<pendientes> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
            st.execute("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')");
            st.execute("REPLACE INTO cl011997 (ID, NOMBRE) VALUES (1, 'CLIENTES VARIOS')");
            st.execute("REPLACE INTO fcobros (ID, NOMBRE, CODIGO, TIPO, ACTIVA, NUMERO, CUENTA) VALUES (1, 'EFECTIVO', '1', 0, '1', 1, '570')");
        }
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DatabaseHelper.release();
    }

    private pendientes sales(Intent intent) {
        controller = Robolectric.buildActivity(pendientes.class, intent).setup();
        return controller.get();
    }

    /** Taps the button labelled text inside group. */
    private static void tap(View group, String text) {
        Button b = find(group, text);
        if (b == null) throw new AssertionError("no button " + text);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void cashOutFromTheOptionsMenuIsRecorded() throws Exception {
        pendientes screen = sales(new Intent());
        screen.findViewById(R.id.pend_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_ANOTPAGO).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AnotarPagoCobroFragment entry = (AnotarPagoCobroFragment) screen.getSupportFragmentManager().findFragmentByTag("MODO_PAGO");
        View calculator = entry.getView().findViewById(R.id.calculator);
        tap(calculator, "2");
        tap(calculator, "5");
        tap(calculator, "OK");
        tap(entry.getView().findViewById(R.id.formasCobroColumnHolder), "EFECTIVO");

        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT clave, importe, id_fcobro, cuenta, tercero FROM b4011997")) {
            assertTrue(rs.next());
            assertEquals("TP", rs.getString(1));
            assertEquals(25, rs.getDouble(2), 0.001);
            assertEquals(1, rs.getInt(3));
            assertEquals("570", rs.getString(4));
            assertEquals(1, rs.getInt(5));
            assertTrue(!rs.next());
        }
    }

    @Test
    public void backOfficeModeOpensTheMenuWhoseButtonsOpenTheirScreens() {
        // the back office relaunches the app through numserie, which hands its extras to the sales screen
        pendientes screen = sales(new Intent().putExtra("backofficeMode", true));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(BackofficeActivity.class.getName(), open.getComponent().getClassName());
        BackofficeActivity menu = Robolectric.buildActivity(BackofficeActivity.class, open).setup().get();
        Object[][] buttons = {{R.id.articulosButton, articulos_lista.class}, {R.id.familiasButton, familias_lista.class},
                {R.id.recuperarCuentasCobradasButton, ticketscerrados.class}, {R.id.cierreCajaButton, cierrecaja.class},
                {R.id.opcionesButton, opciones.class}};
        for (Object[] b : buttons) {
            menu.findViewById((Integer) b[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(((Class<?>) b[1]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void accountInConflictIsReviewedAndDroppedAlone() throws Exception {
        // the PDA sync copies each account it could not merge into q1011997, and its lines into
        // q2011997 under the key that the copy's insert returns: account 20 with one line, 21 with two
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            for (int a = 0; a < 2; a++) {
                st.executeUpdate("INSERT INTO q1011997 (N_PARTE, TOTAL, PDACONFLICTO, FECHA_FAC, FECHA_FIN) VALUES ("
                        + (20 + a) + ", 3.0, 1, NOW(), NOW() - INTERVAL " + (2 - a) + " MINUTE)", Statement.RETURN_GENERATED_KEYS);
                ResultSet key = st.getGeneratedKeys();
                assertTrue(key.next());
                int q1 = key.getInt(1);
                for (int l = 0; l <= a; l++) {
                    st.execute("INSERT INTO q2011997 (Q1_ID, DESCRIP, CANTIDAD, PRE_VENT, IMPORTE) VALUES (" + q1 + ", 'CAFE', 2, 1.5, 3.0)");
                }
            }
        }
        // the sales screen opens their review as it starts
        Intent review = shadowOf(sales(new Intent())).getNextStartedActivity();
        assertEquals(conflictos.class.getName(), review.getComponent().getClassName());
        conflictos screen = Robolectric.buildActivity(conflictos.class, review).setup().get();
        ListView accounts = screen.findViewById(R.id.list_cuentas);
        ListView lines = screen.findViewById(R.id.list_lineas);
        assertEquals(2, accounts.getAdapter().getCount());
        assertEquals(1, lines.getAdapter().getCount());
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 0);
        assertEquals(2, lines.getAdapter().getCount());
        screen.findViewById(R.id.Button_anular).performClick();

        assertEquals(1, accounts.getAdapter().getCount());
        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT q1.N_PARTE, (SELECT COUNT(*) FROM q2011997 WHERE Q1_ID = q1.ID), (SELECT COUNT(*) FROM q2011997) FROM q1011997 q1")) {
            assertTrue(rs.next());
            assertEquals(20, rs.getInt(1));
            assertEquals(1, rs.getInt(2));
            assertEquals(1, rs.getInt(3));
            assertTrue(!rs.next());
        }
    }

    @Test
    public void droppingTheLastAccountInConflictEmptiesItsLines() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.executeUpdate("INSERT INTO q1011997 (N_PARTE, TOTAL, PDACONFLICTO, FECHA_FAC, FECHA_FIN) VALUES (20, 3.0, 1, NOW(), NOW())",
                    Statement.RETURN_GENERATED_KEYS);
            ResultSet key = st.getGeneratedKeys();
            assertTrue(key.next());
            st.execute("INSERT INTO q2011997 (Q1_ID, DESCRIP, CANTIDAD, PRE_VENT, IMPORTE) VALUES (" + key.getInt(1) + ", 'CAFE', 2, 1.5, 3.0)");
        }
        Intent review = shadowOf(sales(new Intent())).getNextStartedActivity();
        conflictos screen = Robolectric.buildActivity(conflictos.class, review).setup().get();
        ListView accounts = screen.findViewById(R.id.list_cuentas);
        ListView lines = screen.findViewById(R.id.list_lineas);
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        assertEquals(1, lines.getAdapter().getCount());
        screen.findViewById(R.id.Button_anular).performClick();

        assertEquals(0, accounts.getAdapter().getCount());
        assertEquals(0, lines.getAdapter().getCount());
    }

    @Test
    public void kitchenNotePresetIsAddedAndWritten() throws Exception {
        // the options screen's BT_DETALLES_COMANDA opens the presets
        detallescomanda presets = Robolectric.buildActivity(detallescomanda.class).setup().get();
        presets.findViewById(R.id.button_nueva).performClick();
        Intent edit = shadowOf(presets).getNextStartedActivity();
        detallecomanda note = Robolectric.buildActivity(detallecomanda.class, edit).setup().get();
        ((EditText) note.findViewById(R.id.ET_DESCRIPCIO)).setText("SIN SAL");
        note.findViewById(R.id.button_guardar).performClick();
        assertTrue(note.isFinishing());
        shadowOf(presets).receiveResult(edit, android.app.Activity.RESULT_OK, null);

        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT DETALLE FROM detallescomanda")) {
            assertTrue(rs.next());
            assertEquals("SIN SAL", rs.getString(1));
            assertTrue(!rs.next());
        }
        ListView list = presets.findViewById(R.id.list_cuenta);
        assertEquals(1, list.getAdapter().getCount());
    }
}
