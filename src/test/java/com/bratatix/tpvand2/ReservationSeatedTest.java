package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;


import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The reservations screen, from the sales screen's menu: today's reservation is listed with its table and zone, picked and seated on an account; a new one is saved; tables joined on the map. */
@RunWith(RobolectricTestRunner.class)
public class ReservationSeatedTest {
    private static final String DB = "tpv_reservations";
    private ActivityController<pendientes> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
            st.execute("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')");
            st.execute("INSERT INTO zonas (ID, CODIGO, NOMBRE, TIPO) VALUES (2, '2', 'TERRAZA', 1)");
            st.execute("INSERT INTO mesas (ID, SALA, NOMBRE, TIPO) VALUES (9, 2, 'T9', 1)");
            st.execute("INSERT INTO reservas (N_PARTE, FECHA_FAC, PROVEEDOR, CODCLIENTE, KILOMETROS, ENLAZADO, ID_SINTOMA,"
                    + " ID_SECCION, OBSERVACI2, LINEAS) VALUES (3, CONCAT(CURDATE(), ' 21:30:00'), 'ANA', '1', '4', 'S', 9, 2, 'VENTANA', 0)");
        }
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DatabaseHelper.release();
    }

    /** The sales screen's "more" menu opens the reservations. */
    private reservas openFromMenu() {
        controller = Robolectric.buildActivity(pendientes.class).setup();
        controller.get().findViewById(R.id.pend_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_RESERVAS).performClick();
        Intent open = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        return Robolectric.buildActivity(reservas.class, open).setup().get();
    }

    @Test
    public void newReservationIsSavedWithTheTablePicked() throws Exception {
        reservas screen = openFromMenu();
        screen.findViewById(R.id.BT_NUEVA).performClick();
        ((EditText) screen.findViewById(R.id.ET_NOMBRE)).setText("LUIS");
        ((EditText) screen.findViewById(R.id.ET_COMENSALES)).setText("6");
        ((EditText) screen.findViewById(R.id.ET_HORA_RESERVA)).setText("22:15");
        // touching the table field opens the table map (VZMM, on by default) to pick one
        screen.findViewById(R.id.ET_MESA).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        tapRow(screen.getWindow().getDecorView().findViewById(R.id.mesasList), 0);
        assertEquals("TERRAZA", ((EditText) screen.findViewById(R.id.ET_SALA)).getText().toString());
        screen.findViewById(R.id.BT_GUARDAR).performClick();

        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT PROVEEDOR, KILOMETROS, ID_SINTOMA, ID_SECCION, FECHA_FAC = CONCAT(CURDATE(), ' 22:15:00')"
                     + " FROM reservas WHERE N_PARTE <> 3")) {
            assertTrue(rs.next());
            assertEquals("LUIS", rs.getString(1));
            assertEquals("6", rs.getString(2));
            assertEquals(9, rs.getInt(3));
            assertEquals(2, rs.getInt(4));
            assertEquals(1, rs.getInt(5));
        }
        ListView list = (ListView) screen.findViewById(R.id.list_reservas);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void tablesAreJoinedAndSplitOnTheTableMap() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO mesas (ID, SALA, NOMBRE, TIPO) VALUES (10, 2, 'T10', 1)");
        }
        // with the tables screen setting, the reservation's table is picked on the table map
        pendientes.useTableScreen = true;
        try {
            reservas screen = openFromMenu();
            screen.findViewById(R.id.BT_NUEVA).performClick();
            screen.findViewById(R.id.ET_MESA).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            ShadowLooper.idleMainLooper();
            View map = screen.getWindow().getDecorView();
            ListView tables = map.findViewById(R.id.mesasList);
            assertEquals(2, tables.getAdapter().getCount());
            map.findViewById(R.id.bt_unirmesa).performClick();
            ShadowLooper.idleMainLooper();
            tapRow(tables, 0);
            tapRow(tables, 1);
            assertEquals("9 9", joins());
            map.findViewById(R.id.bt_separarmesa).performClick();
            ShadowLooper.idleMainLooper();
            tapRow(tables, 1);
            assertEquals(" ", joins());
            // out of both modes, a tap picks the table for the reservation and closes the map
            tapRow(tables, 1);
            assertEquals("T10", ((EditText) screen.findViewById(R.id.ET_MESA)).getText().toString());
        } finally {
            pendientes.useTableScreen = false;
        }
    }

    private static void tapRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The table each of T9 and T10 is joined to (mesas.IMAGEN_POS). */
    private static String joins() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT GROUP_CONCAT(COALESCE(IMAGEN_POS, '') ORDER BY ID SEPARATOR ' ') FROM mesas WHERE ID IN (9, 10)")) {
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    public void seatsThePickedReservation() throws Exception {
        reservas screen = openFromMenu();
        ListView list = (ListView) screen.findViewById(R.id.list_reservas);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("ANA", ((EditText) screen.findViewById(R.id.ET_NOMBRE)).getText().toString());
        assertEquals("T9", ((EditText) screen.findViewById(R.id.ET_MESA)).getText().toString());
        assertEquals("TERRAZA", ((EditText) screen.findViewById(R.id.ET_SALA)).getText().toString());
        assertEquals("21:30", ((EditText) screen.findViewById(R.id.ET_HORA_RESERVA)).getText().toString());

        screen.findViewById(R.id.BT_PASARAMESA).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT p1.ID_SINTOMA, p1.ID_SECCION, p1.KILOMETROS, p1.OBSERVACI2, p1.ENLAZADO"
                     + " FROM reservas r JOIN p1011997 p1 ON p1.N_PARTE = r.ID_FACTURA WHERE r.N_PARTE = 3")) {
            assertTrue(rs.next());
            assertEquals(9, rs.getInt(1));
            assertEquals(2, rs.getInt(2));
            assertEquals("4", rs.getString(3));
            assertTrue(rs.getString(4).startsWith("ANA"));
            assertEquals("N", rs.getString(5));
        }
        // listed again, the reservation now shows its account
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("ABRIR CUENTA", ((android.widget.Button) screen.findViewById(R.id.BT_PASARAMESA)).getText().toString());
    }
}
