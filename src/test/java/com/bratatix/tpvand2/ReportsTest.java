package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import app.model.ConnectionSettings;

import com.bratatix.loomis.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The reports opened from the informes menu, run on sales that the test writes to a scratch
 * database: two rooms, three closed tickets and a deleted one that no report counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private static final String DB = "tpv_reports";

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
            st.execute("INSERT INTO zonas (ID, NOMBRE) VALUES (1, 'TERRAZA'), (2, 'SALON')");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS'), (2, 'DESAYUNOS')");
            st.execute("INSERT INTO p1011997 (N_PARTE, ID_SECCION, KILOMETROS, ENLAZADO, BORRADO, FECHA_FIN) VALUES"
                    + " (1, 1, '2', 'S', 0, NOW()), (2, 1, '3', 'S', 0, NOW()), (3, 2, '4', 'S', 0, NOW()), (4, 2, '1', 'S', 1, NOW())");
            st.execute("INSERT INTO p2011997 (N_PARTE, CODART, DESCRIP, FAMILIA, CANTIDAD, IMPORTE, REPAR, BORRADO) VALUES"
                    + " (1, '10', 'CANA', '1', 2, 5.00, '0', 0), (2, '11', 'TOSTADA', '2', 1, 3.50, '0', 0),"
                    + " (3, '10', 'CANA', '1', 3, 7.50, '0', 0), (4, '10', 'CANA', '1', 1, 100, '0', 0)");
            st.execute("INSERT INTO cl011997 (ID, NOMBRE, TIPO) VALUES (5, 'ANA', 'CLIENTE')");
            st.execute("INSERT INTO cu011997 (CLIENTE, FECHA, IMPORTE, ESTADO, TIPO, OBSERVACI) VALUES"
                    + " ('5', '2026-01-10 10:00:00', 20, 'P', 'TK', 'TICKET 1'), ('5', '2026-01-11 10:00:00', 5, 'L', 'TK', 'TICKET 2')");
        }
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    /** Opens the reports menu, presses the report's button and starts the screen it asks for. */
    private static <T extends Activity> T open(int button, Class<T> screen) {
        informes menu = Robolectric.buildActivity(informes.class).setup().get();
        menu.findViewById(button).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /** Waits for a report loaded in the background: its progress bar goes when it is done. */
    private static void await(View progress) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 400 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void salesByZone() throws Exception {
        informe_ventas_zonas report = open(R.id.BT_VENTAS_ZONAS, informe_ventas_zonas.class);
        report.findViewById(R.id.BT_LANZAR).performClick();
        await(report.progressBar);
        assertEquals(report.errorMessage, 2, report.rowCount);
        String[][] rows = informe_ventas_zonas.reportData;
        assertEquals("SALON", rows[0][5]);
        assertEquals("7.50", rows[0][4]);
        assertEquals("4", rows[0][8]);
        assertEquals("TERRAZA", rows[1][5]);
        assertEquals("3.00", rows[1][3]);
        assertEquals("8.50", rows[1][4]);
    }

    @Test
    public void soldArticlesAndFamilies() throws Exception {
        informe_articulos_vendidos articles = open(R.id.BT_VENTAS_ARTICULOS, informe_articulos_vendidos.class);
        articles.findViewById(R.id.BT_LANZAR).performClick();
        await(articles.progressBar);
        assertEquals(articles.lastError, 2, articles.rowCount);
        String[][] rows = informe_articulos_vendidos.rows;
        assertEquals("CANA", rows[0][2]);
        assertEquals("BEBIDAS", rows[0][8]);
        assertEquals("5.00", rows[0][3]);
        assertEquals("12.50", rows[0][4]);
        assertEquals("TOSTADA", rows[1][2]);
        assertEquals(16.0, articles.totalImporte, 0.001);

        informe_familias families = open(R.id.BT_VENTAS_FAMILIAS, informe_familias.class);
        families.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(families.mensajeError, 2, families.contadorFilas.intValue());
        assertEquals("BEBIDAS", informe_familias.tablaFilas[0][2]);
        assertEquals("12.50", informe_familias.tablaFilas[0][4]);
        assertEquals("DESAYUNOS", informe_familias.tablaFilas[1][2]);
        assertEquals(16.0, families.totalImporte, 0.001);
    }

    @Test
    public void pendingCollectionLeavesPaidOut() throws Exception {
        informe_pte_cobro report = open(R.id.BT_PTE_COBRO, informe_pte_cobro.class);
        report.launchButton.performClick();
        assertEquals(2, report.rowIndex);

        ((CheckBox) report.findViewById(R.id.CHK_FECHACIERRE)).setChecked(true);
        report.launchButton.performClick();
        assertEquals(1, report.rowIndex);
        assertEquals("ANA", report.rows[0][3]);
        assertEquals("20.00", report.rows[0][9]);
        assertEquals("TICKET 1", report.rows[0][4]);
    }
}
