package com.bratatix.tpvand2.utilidades_apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.model.ConnectionSettings;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * The utility screens that reach the database on their own (delete sales by date, change ids),
 * on a scratch database created by the app's first start.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private static final String DB = "tpv_utilscreens";

    @Before
    public void database() throws Exception {
        ConnectionSettings.mysqlHost = "127.0.0.1";
        ConnectionSettings.mysqlPort = 3306;
        ConnectionSettings.mysqlUser = "root";
        ConnectionSettings.mysqlPassword = "";
        ConnectionSettings.mysqlDbName = DB;
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
        }
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    private static void exec(String sql) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute(sql);
        }
    }

    private static String one(String sql) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : "(none)";
        }
    }

    /** Dates picked in the dialogs; the sales of that range and their lines go, the others stay. */
    @Test
    public void deleteSalesByDate() throws Exception {
        exec("INSERT INTO p1011997 (N_PARTE, TOTAL, FECHA_FIN) VALUES (1, 5, '2024-03-04 23:59:00'),"
                + " (2, 7, '2024-03-05 08:00:00'), (3, 9, '2024-03-05 22:30:00')");
        exec("INSERT INTO p2011997 (N_PARTE, IMPORTE) VALUES (1, 5), (2, 7), (3, 9)");
        borrar_ventas_por_fecha screen = Robolectric.buildActivity(borrar_ventas_por_fecha.class).setup().get();

        screen.showDateDialog("desde", "05/03/2024");
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.ButtonOK).performClick();
        screen.showDateDialog("hasta", "05-03-2024");
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOK).performClick();
        screen.showTimeDialog("hasta", "22:00");
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOK).performClick();
        assertEquals("05/03/2024", screen.fromDateText.getText().toString());
        assertEquals("2024-03-05", screen.toDate);
        assertEquals("22:00", screen.toTimeText.getText().toString());

        screen.loadSales();
        assertEquals(1, screen.rowCount);
        assertEquals(1, screen.deleteSales());
        assertEquals("1,3", one("SELECT GROUP_CONCAT(N_PARTE ORDER BY N_PARTE) FROM p1011997"));
        assertEquals("1,3", one("SELECT GROUP_CONCAT(N_PARTE ORDER BY N_PARTE) FROM p2011997"));
    }

    /** A family gets a new id and its articles follow; a new id already in use changes nothing. */
    @Test
    public void changeFamilyId() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS'), (2, 'POSTRES')");
        exec("INSERT INTO at011997 (ID, FAMILIA, DESCRIPCIO) VALUES (10, '1', 'AGUA')");
        cambiar_ids screen = Robolectric.buildActivity(cambiar_ids.class).setup().get();

        screen.familiaId1Field.setText("1");
        screen.familiaId2Field.setText("7");
        new ThirdConfirmYesListener(screen).onClick(null, 0);
        assertEquals("BEBIDAS", one("SELECT NOMBRE FROM fa011997 WHERE ID = 7"));
        assertEquals("7", one("SELECT FAMILIA FROM at011997 WHERE ID = 10"));

        screen.familiaId1Field.setText("7");
        screen.familiaId2Field.setText("2");
        new ThirdConfirmYesListener(screen).onClick(null, 0);
        assertEquals("BEBIDAS", one("SELECT NOMBRE FROM fa011997 WHERE ID = 7"));
        assertEquals("7", one("SELECT FAMILIA FROM at011997 WHERE ID = 10"));
    }
}
