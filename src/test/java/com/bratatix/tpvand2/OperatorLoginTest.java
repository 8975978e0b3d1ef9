package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.content.Intent;
import android.widget.ListView;

import app.model.ConstantTable;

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

/**
 * Operator login on the sales screen's operator panel (its startup listener): the operator is tapped
 * in the grid, a wrong password is refused and the right one logs the operator in; the sale made
 * next carries that operator on its account and its line. With VPOIN (operators panel after the start) no
 * operator is in at the start: the rooms screen shows the panel, and the table's account gets the one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorLoginTest {
    private static final String DB = "tpv_logintest";
    private ActivityController<pendientes> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
            st.execute("REPLACE INTO cl011997 (ID, NOMBRE, TIPO, CLAVE) VALUES (5, 'ANA', 'EMPLEADO', '"
                    + Database.hashPassword("") + "')");
            st.execute("REPLACE INTO cl011997 (ID, NOMBRE, TIPO, CLAVE) VALUES (6, 'LUIS', 'EMPLEADO', '"
                    + Database.hashPassword("1234") + "')");
            st.execute("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'AGUA', '7', 1.50, '1', 0)");
            st.execute("INSERT INTO zonas (ID, CODIGO, NOMBRE, TIPO) VALUES (2, '2', 'SALON', 1)");
            st.execute("INSERT INTO mesas (ID, SALA, NOMBRE, TIPO) VALUES (8, 2, 'M8', 1)");
        }
    }

    @After
    public void close() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        ConstantTable.VPOIN.setActive(false).save();
        DatabaseHelper.release();
    }

    @Test
    public void operatorWithPasswordLogsInOnlyWithIt() throws Exception {
        controller = Robolectric.buildActivity(pendientes.class).setup();
        pendientes.showOperators(controller.get());
        OperariosDialog dialog = pendientes.operatorDialog;
        ShadowLooper.idleMainLooper();
        GridView grid = dialog.findViewById(R.id.LinearLay_comb);
        assertEquals(2, grid.getAdapter().getCount());
        View luis = grid.getAdapter().getView(1, null, grid);
        luis.performClick();

        TextView password = dialog.findViewById(R.id.tv_password);
        password.setText("9999");
        dialog.findViewById(R.id.ButtonENTRAR).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_error).getVisibility());
        assertTrue(dialog.isShowing());

        password.setText("1234");
        dialog.findViewById(R.id.ButtonENTRAR).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("6", pendientes.operatorId);

        LinearLayout articles = controller.get().findViewById(R.id.pend_articles);
        articles.findViewWithTag("ART70").performClick();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet rs = st.executeQuery("SELECT p1.ID_DEFECTO, p2.OPERARIO FROM p1011997 p1 JOIN p2011997 p2 ON p2.N_PARTE = p1.N_PARTE"
                    + " WHERE p1.N_PARTE = " + pendientes.currentAccount);
            assertTrue(rs.next());
            assertEquals(6, rs.getInt(1));
            assertEquals(6, rs.getInt(2));
        }
    }

    /** Taps LUIS on the operators panel and gives his password. */
    private static void logIn(OperariosDialog dialog, String password) {
        ShadowLooper.idleMainLooper();
        GridView grid = dialog.findViewById(R.id.LinearLay_comb);
        grid.getAdapter().getView(1, null, grid).performClick();
        ((TextView) dialog.findViewById(R.id.tv_password)).setText(password);
        dialog.findViewById(R.id.ButtonENTRAR).performClick();
    }

    @Test
    public void startupPanelOnTheRoomsScreenPicksTheTableOperator() throws Exception {
        ConstantTable.VPOIN.setActive(true).save();
        controller = Robolectric.buildActivity(pendientes.class).setup();
        assertEquals("-1", pendientes.operatorId);
        controller.get().onTableClicked(0);
        Intent open = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        selecmesa rooms = Robolectric.buildActivity(selecmesa.class, open).setup().get();
        OperariosDialog dialog = pendientes.operatorDialog;
        assertTrue(dialog != null && dialog.isShowing());
        logIn(dialog, "1234");
        assertFalse(dialog.isShowing());
        assertEquals("6", pendientes.operatorId);

        ((ListView) rooms.findViewById(R.id.list_zonas)).performItemClick(null, 0, 0);
        ((ListView) rooms.findViewById(R.id.list_mesas)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT ID_DEFECTO FROM p1011997 WHERE ID_SINTOMA = 8")) {
            assertTrue(rs.next());
            assertEquals(6, rs.getInt(1));
        }
    }
}
