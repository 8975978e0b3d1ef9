package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import app.model.ConnectionSettings;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A purchase entry (albcpra) on a scratch database: an article picked from its family's grid,
 * its quantity typed on the keypad, the entry kept as pending; header and line as stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseEntryTest {
    private static final String DB = "tpv_purchasetest";
    private ActivityController<albcpra> controller;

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
        new Database(RuntimeEnvironment.getApplication());
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO almacenes (ID, NOMBRE) VALUES (1, 'TIENDA')");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, CODIGO, TIPO_FAM, SUB, OCULTA) VALUES (7, 'BEBIDAS', '1', '2', 0, 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, COSTE, REFERENCIA, BORRADO) VALUES (70, 'AGUA', '7', 1.50, 0.40, '1', 0)");
        }
        albcpra.invoiceLines = new String[1000][32];
        albcpra.invoiceId = "0";
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DatabaseHelper.release();
    }

    @Test
    public void pickedArticleIsSavedAsPendingEntryLine() throws Exception {
        controller = Robolectric.buildActivity(albcpra.class, new Intent().putExtra("origen", "test")).setup();
        albcpra screen = controller.get();
        GridView families = screen.findViewById(R.id.LinearLay_fam);
        families.getAdapter().getView(0, null, families).performClick();
        GridView articles = screen.findViewById(R.id.LinearLay_art);
        assertEquals(1, articles.getAdapter().getCount());
        articles.getAdapter().getView(0, null, articles).performClick();
        ((AmountEntry) ShadowDialog.getLatestDialog()).accept("3");
        assertEquals(1, screen.invoiceLinesList.getAdapter().getCount());

        screen.findViewById(R.id.BT_PENDIENTE).performClick();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            ResultSet head = st.executeQuery("SELECT N_PARTE, ENLAZADO, STOCKINI FROM x1011997");
            assertTrue(head.next());
            assertEquals("N", head.getString(2));
            assertEquals(0, head.getInt(3));
            int id = head.getInt(1);
            ResultSet line = st.executeQuery("SELECT CODART, CANTIDAD, ID_ALMACEN, IDCAB FROM x2011997");
            assertTrue(line.next());
            assertEquals("70", line.getString(1));
            assertEquals(3.0, line.getDouble(2), 0.001);
            assertEquals(1, line.getInt(3));
            assertEquals(String.valueOf(id), line.getString(4));
        }
    }
}
