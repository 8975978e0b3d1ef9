package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import app.model.ConnectionSettings;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The closed tickets screen: a ticket of today is listed, picked and annulled. */
@RunWith(RobolectricTestRunner.class)
public class ClosedTicketsTest {
    private static final String DB = "tpv_closedtickets";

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
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO p1011997 (N_PARTE, SERIE, NUMERO, TOTAL, CODCLIENTE, ENLAZADO, BORRADO, FECHA_FAC, FECHA_FIN)"
                    + " VALUES (7, 'T', 41, 12.5, '1', 'S', 0, NOW(), NOW())");
            st.execute("INSERT INTO p2011997 (N_PARTE, DESCRIP, CANTIDAD, IMPORTE, BORRADO) VALUES (7, 'MENU', 1, 12.5, 0)");
        }
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    @Test
    public void annulsThePickedTicket() throws Exception {
        // the sales screen makes the app's context at its start; the back office opens this screen for every client
        pendientes.appContext = core.AppContext.get(RuntimeEnvironment.getApplication());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ticketscerrados.class).putExtra("id_cliente", "0");
        ticketscerrados screen = Robolectric.buildActivity(ticketscerrados.class, open).setup().get();
        assertEquals(1, screen.rowCount);
        ListView list = (ListView) screen.findViewById(R.id.list_cuentas);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("7", screen.selectedAccountId);

        ConstantTable.BETA2025_ANULACION.setActive(true);
        // parameters are static and outlive other tests' databases: this is the annulment without VERI*FACTU
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        screen.findViewById(R.id.Button_anular).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT p1.BORRADO, (SELECT COUNT(*) FROM logos WHERE TIPO = 'ANULAC1' AND ID_DOC = 7)"
                     + " FROM p1011997 p1 WHERE N_PARTE = 7")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(1, rs.getInt(2));
        }
    }
}
