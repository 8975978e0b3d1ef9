package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Moving accounts (traspasos_cuentas): a table's whole account, or part of it, goes to another table picked on the table map; a paid account moves only whole. */
@RunWith(RobolectricTestRunner.class)
public class AccountTransferTest {
    private static final String DB = "tpv_transfers";
    private ActivityController<pendientes> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
            st.execute("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')");
            st.execute("INSERT INTO zonas (ID, CODIGO, NOMBRE, TIPO) VALUES (2, '2', 'SALON', 1)");
            st.execute("INSERT INTO mesas (ID, SALA, NOMBRE, TIPO) VALUES (8, 2, 'M8', 1), (9, 2, 'M9', 1)");
            st.execute("INSERT INTO p1011997 (N_PARTE, CODCLIENTE, ENLAZADO, ID_SINTOMA, ID_SECCION, CODIGOREP, TOTAL, FECHA_FAC)"
                    + " VALUES (5, '1', 'N', 8, 2, 1, 3.0, NOW())");
            st.execute("INSERT INTO p2011997 (N_PARTE, NUM, CODART, DESCRIP, CANTIDAD, PRE_VENT, IMPORTE, TIVA, TIPO, BORRADO)"
                    + " VALUES (5, 1, '70', 'AGUA', 2, 1.5, 3.0, '1', 0, 0)");
        }
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        ConstantTable.PPTCTA.setActive(false);
        DatabaseHelper.release();
    }

    /** Opens the screen on account 5 and picks table M9 as the destination, as selecmesa answers. */
    private traspasos_cuentas openOnTable9() {
        controller = Robolectric.buildActivity(pendientes.class).setup();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), traspasos_cuentas.class)
                .putExtra("n_parte", "5").putExtra("abrirdestino", false);
        traspasos_cuentas screen = Robolectric.buildActivity(traspasos_cuentas.class, open).setup().get();
        assertEquals(1, screen.origenLineas.size());
        // the destination is picked on the table map (VZMM, on by default)
        screen.findViewById(R.id.BT_SELEC_DESTINO).performClick();
        ShadowLooper.idleMainLooper();
        ListView tables = screen.getWindow().getDecorView().findViewById(R.id.mesasList);
        tables.getAdapter().getView(1, null, tables).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(9, screen.destinoMesa.value);
        return screen;
    }

    /** Rows (table, quantity) of the live accounts, read on a connection of the test's own. */
    private String accounts() throws Exception {
        StringBuilder out = new StringBuilder();
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false", "root", "");
             Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT p1.ID_SINTOMA, SUM(p2.CANTIDAD) FROM p1011997 p1"
                     + " JOIN p2011997 p2 ON p2.N_PARTE = p1.N_PARTE WHERE p2.BORRADO = 0 GROUP BY p1.N_PARTE ORDER BY p1.ID_SINTOMA")) {
            while (rs.next()) out.append(rs.getInt(1)).append(':').append(rs.getInt(2)).append(' ');
        }
        return out.toString().trim();
    }

    /** Moves one unit of the origin's line to table 9 and asks to charge the destination. */
    private traspasos_cuentas splitOneUnitAndChargeIt() {
        traspasos_cuentas screen = openOnTable9();
        ListView origin = screen.findViewById(R.id.list_cuenta_origen);
        origin.performItemClick(origin.getAdapter().getView(0, null, origin), 0, 0);
        screen.findViewById(R.id.BT_ADD_ONE).performClick();
        assertEquals(1, screen.origenLineas.get(0).cantidad, 0.001);
        screen.findViewById(R.id.BT_COBRAR_DESTINO).performClick();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void oneUnitSplitsToTheOtherTableWhichIsCharged() throws Exception {
        traspasos_cuentas screen = splitOneUnitAndChargeIt();
        assertEquals("8:1 9:1", accounts());
        // the sales screen gets the destination account to charge (tipo 2: the origin keeps lines)
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals(2, result.getIntExtra("tipo", -1));
        assertEquals(screen.destinoCuenta.value, result.getIntExtra("n_parte", 0));
        assertTrue(result.getIntExtra("n_parte", 0) != 5);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAccountWithAPaymentIsNotSplit() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO cobros_p1 (IDCOBRO, N_PARTE, IMPORTE, FECHA) VALUES ('1', 5, 1.5, NOW())");
        }
        traspasos_cuentas screen = splitOneUnitAndChargeIt();
        assertEquals("8:2", accounts());
        assertTrue(!screen.isFinishing());
        // the warning reportError shows (its dialog goes to the activity UiThread tracks, stale across test applications)
        boolean warned = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrinterHelper")) {
            warned |= item.msg.contains("no se permiten traspasos parciales");
        }
        assertTrue(warned);
    }

    @Test
    public void wholeAccountMovesToTheOtherTable() throws Exception {
        traspasos_cuentas screen = openOnTable9();
        screen.findViewById(R.id.BT_ADD_CUENTA).performClick();
        assertEquals(0, screen.origenLineas.size());
        screen.findViewById(R.id.BT_TRASPASAR).performClick();
        ShadowLooper.idleMainLooper();

        // read back on a connection of the test's own: the screen's background work may close the shared one
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false", "root", "");
             Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT p1.N_PARTE, p1.ID_SINTOMA, SUM(p2.CANTIDAD) FROM p1011997 p1"
                     + " JOIN p2011997 p2 ON p2.N_PARTE = p1.N_PARTE WHERE p2.BORRADO = 0 GROUP BY p1.N_PARTE")) {
            assertTrue(rs.next());
            assertEquals(5, rs.getInt(1));
            assertEquals(9, rs.getInt(2));
            assertEquals(2, rs.getDouble(3), 0.001);
            assertTrue(!rs.next());
        }
    }

    /** Runs a statement on the test's database. */
    private static void sql(String statement) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute(statement);
        }
    }

    /** Open (N) or charged (S) state of each account with lines, by table. */
    private String states() throws Exception {
        StringBuilder out = new StringBuilder();
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false", "root", "");
             Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT ID_SINTOMA, ENLAZADO FROM p1011997 WHERE TOTAL > 0 ORDER BY ID_SINTOMA")) {
            while (rs.next()) out.append(rs.getInt(1)).append(':').append(rs.getString(2)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void salesScreenMovesALineAndChargesTheAccountTheTransferAnswers() throws Exception {
        sql("UPDATE p1011997 SET PUNTOVENTA = 1");
        sql("REPLACE INTO fcobros (ID, NOMBRE, CODIGO, TIPO, ACTIVA, NUMERO) VALUES (1, 'EFECTIVO', 'EF', 0, '1', 1)");
        ConstantTable.PPTCTA.setActive(true);
        controller = Robolectric.buildActivity(pendientes.class).setup();
        pendientes sales = controller.get();
        pendientes.accountsList.performItemClick(null, 0, 0);
        sales.findViewById(R.id.pend_transfer).performClick();
        Intent open = Shadows.shadowOf(sales).getNextStartedActivityForResult().intent;
        assertEquals("5", open.getStringExtra("n_parte"));
        traspasos_cuentas screen = Robolectric.buildActivity(traspasos_cuentas.class, open).setup().get();
        // the transfer screen asks for the destination table at once, on the table map
        ShadowLooper.idleMainLooper();
        ListView tables = screen.getWindow().getDecorView().findViewById(R.id.mesasList);
        tables.getAdapter().getView(1, null, tables).performClick();
        ShadowLooper.idleMainLooper();
        ListView origin = screen.findViewById(R.id.list_cuenta_origen);
        origin.performItemClick(origin.getAdapter().getView(0, null, origin), 0, 0);
        screen.findViewById(R.id.BT_ADD_ONE).performClick();
        screen.findViewById(R.id.BT_COBRAR_DESTINO).performClick();
        ShadowLooper.idleMainLooper();
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("tipo", -1));
        Shadows.shadowOf(sales).receiveResult(open, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        // the moved unit is charged on table 9; table 8 keeps its other unit open
        assertEquals("8:1 9:1", accounts());
        assertEquals("8:N 9:S", states());
    }

    @Test
    public void aLineDiscountedOnTheSalesScreenMovesWithItsDiscountLine() throws Exception {
        sql("UPDATE p1011997 SET PUNTOVENTA = 1");
        sql("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
        sql("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (71, 'CAFE', '7', 2.00, '1', 0)");
        ConstantTable.PPTCTA.setActive(true);
        controller = Robolectric.buildActivity(pendientes.class).setup();
        pendientes sales = controller.get();
        pendientes.accountsList.performItemClick(null, 0, 0);
        ((ViewGroup) sales.findViewById(R.id.pend_articles)).findViewWithTag("ART71").performClick();
        sales.findViewById(R.id.pend_discount).performClick();
        sales.discountInput.setText("10");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        sales.findViewById(R.id.pend_transfer).performClick();
        traspasos_cuentas screen = Robolectric.buildActivity(traspasos_cuentas.class, Shadows.shadowOf(sales).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView tables = screen.getWindow().getDecorView().findViewById(R.id.mesasList);
        tables.getAdapter().getView(1, null, tables).performClick();
        ShadowLooper.idleMainLooper();
        // the coffee (after the water) goes to table 9; its discount line goes with it, one NORDEN2 pairing them there
        ListView origin = screen.findViewById(R.id.list_cuenta_origen);
        origin.performItemClick(origin.getAdapter().getView(1, null, origin), 1, 1);
        screen.findViewById(R.id.BT_ADD_ONE).performClick();
        assertEquals(1, screen.origenLineas.size());
        screen.findViewById(R.id.BT_TRASPASAR).performClick();
        ShadowLooper.idleMainLooper();
        StringBuilder rows = new StringBuilder();
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false", "root", "");
             Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT p1.ID_SINTOMA, p2.CODART, p2.REPAR, p2.DESCUENTO, p2.IMPORTE, p2.NORDEN2 FROM p1011997 p1"
                     + " JOIN p2011997 p2 ON p2.N_PARTE = p1.N_PARTE WHERE p2.BORRADO = 0 ORDER BY p1.ID_SINTOMA, p2.NUM")) {
            while (rs.next()) rows.append(rs.getInt(1)).append(':').append(rs.getInt(2)).append(':').append(rs.getInt(3)).append(':')
                    .append(rs.getInt(4)).append(':').append(rs.getString(5)).append(':').append(rs.getInt(6)).append(' ');
        }
        assertEquals("8:70:0:0:3:0 9:71:14:10:1.8:100 9:0:4:10:0:100", rows.toString().trim());
    }

    @Test
    public void aTableWithSeveralAccountsOpensTheOnePicked() throws Exception {
        sql("INSERT INTO p1011997 (N_PARTE, CODCLIENTE, ENLAZADO, ID_SINTOMA, ID_SECCION, CODIGOREP, TOTAL, FECHA_FAC)"
                + " VALUES (6, '1', 'N', 8, 2, 1, 0, NOW())");
        controller = Robolectric.buildActivity(pendientes.class).setup();
        pendientes sales = controller.get();
        ((ViewGroup) sales.findViewById(R.id.pend_tables)).getChildAt(0).performClick();
        Intent open = Shadows.shadowOf(sales).getNextStartedActivityForResult().intent;
        assertEquals("2", open.getStringExtra("sala"));
        selecmesa rooms = Robolectric.buildActivity(selecmesa.class, open).setup().get();
        ((ListView) rooms.findViewById(R.id.list_zonas)).performItemClick(null, 0, 0);
        ((ListView) rooms.findViewById(R.id.list_mesas)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(rooms.isFinishing());
        Shadows.shadowOf(sales).receiveResult(open, Activity.RESULT_OK, Shadows.shadowOf(rooms).getResultIntent());
        ListView accounts = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, accounts.getAdapter().getCount());
        accounts.performItemClick(null, 1, 1);
        assertEquals("6", pendientes.currentAccount);
    }
}
