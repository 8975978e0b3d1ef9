package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowLooper;

/** The rooms screen opened from the sales screen: a room and a free table are picked and the table's account is opened at the room's tariff. */
@RunWith(RobolectricTestRunner.class)
public class OpenTableAccountTest {
    private static final String DB = "tpv_opentable";
    private ActivityController<pendientes> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
            st.execute("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')");
            st.execute("INSERT INTO zonas (ID, CODIGO, NOMBRE, TIPO, TARIFA) VALUES (2, '2', 'SALON', 1, '2')");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, PRE_VENT2, TIVA, BORRADO) VALUES (70, 'AGUA', '7', 1.50, 2.00, '1', 0)");
            st.execute("INSERT INTO mesas (ID, SALA, NOMBRE, TIPO) VALUES (8, 2, 'M8', 1)");
        }
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DatabaseHelper.release();
    }

    @Test
    public void pickedTableGetsANewAccount() throws Exception {
        controller = Robolectric.buildActivity(pendientes.class).setup();
        controller.get().onTableClicked(0);
        Intent open = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        selecmesa rooms = Robolectric.buildActivity(selecmesa.class, open).setup().get();
        ListView zones = (ListView) rooms.findViewById(R.id.list_zonas);
        zones.performItemClick(null, 0, 0);
        ListView tables = (ListView) rooms.findViewById(R.id.list_mesas);
        assertEquals(1, tables.getAdapter().getCount());
        tables.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(rooms.isFinishing());
        controller.pause().resume();

        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT N_PARTE, ID_SECCION, ENLAZADO FROM p1011997 WHERE ID_SINTOMA = 8")) {
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(2));
            assertEquals("N", rs.getString(3));
            assertEquals(rs.getString(1), pendientes.currentAccount);
        }
        // the room's tariff prices the table's lines
        ((android.widget.LinearLayout) controller.get().findViewById(R.id.pend_articles)).findViewWithTag("ART70").performClick();
        assertEquals(2.00, pendientes.accountLines.get(0).importe, 0.001);
    }

    @Test
    public void roomWithoutTablesGetsANewAccount() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO zonas (ID, CODIGO, NOMBRE, TIPO, TARIFA) VALUES (3, '3', 'BARRA', 2, '1')");
        }
        controller = Robolectric.buildActivity(pendientes.class).setup();
        controller.get().onTableClicked(0);
        Intent open = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        selecmesa rooms = Robolectric.buildActivity(selecmesa.class, open).setup().get();
        ListView zones = (ListView) rooms.findViewById(R.id.list_zonas);
        zones.performItemClick(null, 1, 1);
        assertEquals(0, ((ListView) rooms.findViewById(R.id.list_mesas)).getAdapter().getCount());
        rooms.findViewById(R.id.Button_seleccionar).performClick();
        ShadowLooper.idleMainLooper();

        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT ID_SECCION FROM p1011997")) {
            assertTrue(rs.next());
            assertEquals(3, rs.getInt(1));
        }
    }
}
