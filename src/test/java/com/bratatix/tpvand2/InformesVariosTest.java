package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.config.AppInfo;

import com.bratatix.loomis.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A configurable report: picked in informes_varios from its type and report lists, then run by
 * informe_vario on a scratch database with a filter typed in.
 */
@RunWith(RobolectricTestRunner.class)
public class InformesVariosTest {
    private static final String DB = "tpv_informesvarios";

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS'), (2, 'POSTRES'), (3, 'CAFES')");
        }
        AppInfo.baseDir = new File(Environment.getExternalStorageDirectory(), "tpv").getAbsolutePath();
        File dir = new File(AppInfo.baseDir, "informes");
        dir.mkdirs();
        write(new File(dir, "tipos.wnf"), "FAMILIAS;7\n");
        write(new File(dir, "7_.wnf"), "familias_test.wnf;FAMILIAS POR ID;Familias desde un id\n");
        write(new File(dir, "familias_test.wnf"), "sql_cab=SELECT ID, CAST(NOMBRE AS CHAR(40)) AS NOMBRE FROM fa011997 WHERE 1=1\n"
                + "sql_pie= ORDER BY ID\n"
                + "condicion1_nombre=DESDE ID\n"
                + "condicion1_tipo=texto\n"
                + "condicion1_campoconsulta=ID\n"
                + "condicion1_condicion=>=\n");
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the report and waits while its progress bar shows. */
    private static void run(informe_vario report) throws InterruptedException {
        report.findViewById(R.id.BT_SELECCIONAR).performClick();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 400 && report.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void reportRunsWithFilter() throws Exception {
        informes_varios menu = Robolectric.buildActivity(informes_varios.class).setup().get();
        click(menu.reportList, 0);
        click(menu.detailList, 0);
        menu.findViewById(R.id.BT_SELECCIONAR).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals("familias_test.wnf", opened.getStringExtra("informe"));

        informe_vario report = Robolectric.buildActivity(informe_vario.class, opened).setup().get();
        assertEquals("DESDE ID", ((android.widget.TextView) report.findViewById(R.id.label1)).getText().toString());
        ((EditText) report.findViewById(R.id.Edit1)).setText("2");
        run(report);

        // header, the two families from id 2, totals
        assertEquals(report.currentQuery, 4, report.rowCount);
        assertEquals("NOMBRE", report.reportData[0][1]);
        assertEquals("POSTRES", report.reportData[1][1]);
        assertEquals("CAFES", report.reportData[2][1]);
        assertTrue(report.currentQuery, report.currentQuery.contains("AND ID >= '2'"));
    }

    /** IN conditions: a list of ids and a list of names, as typed. */
    @Test
    public void reportRunsWithTypedLists() throws Exception {
        write(new File(AppInfo.baseDir, "informes/familias_in.wnf"), "sql_cab=SELECT ID, CAST(NOMBRE AS CHAR(40)) AS NOMBRE FROM fa011997 WHERE 1=1\n"
                + "sql_pie= ORDER BY ID\n"
                + "condicion1_nombre=IDS\n"
                + "condicion1_tipo=IN\n"
                + "condicion1_campoconsulta=ID\n"
                + "condicion1_condicion=IN\n"
                + "condicion2_nombre=NOMBRES\n"
                + "condicion2_tipo=IN\n"
                + "condicion2_campoconsulta=NOMBRE\n"
                + "condicion2_condicion=IN\n");
        Intent open = new Intent().putExtra("informe", "familias_in.wnf").putExtra("tituloinforme", "FAMILIAS");
        informe_vario report = Robolectric.buildActivity(informe_vario.class, open).setup().get();
        ((EditText) report.findViewById(R.id.Edit1)).setText("1, 3");
        ((EditText) report.findViewById(R.id.Edit2)).setText("'BEBIDAS', 'POSTRES', CAFES");
        run(report);

        // header, families 1 and 3, totals
        assertEquals(report.currentQuery, 4, report.rowCount);
        assertEquals("BEBIDAS", report.reportData[1][1]);
        assertEquals("CAFES", report.reportData[2][1]);
    }
}
