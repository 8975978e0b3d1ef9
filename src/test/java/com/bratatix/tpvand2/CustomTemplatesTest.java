package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/**
 * The templates list (plantillas, from the options hub) with a ticket template of the plantilla table, as an
 * older installation's data holds it: listed first, opened in its header and footer lines screen (plantilla),
 * a header line changed and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTemplatesTest {
    private static final String DB = "tpv_reports2";

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO plantilla (ID, NOMBRE, LCAB1, ESC_LCAB1, LCAB2, LPIE1) VALUES (3, 'TICKET BARRA', 'BAR LA PLAZA', '<XNOMBRE>', 'C/ MAYOR 1', 'GRACIAS')");
        }
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void customTemplateOpensInItsLinesScreenAndSaves() throws Exception {
        opciones hub = Robolectric.buildActivity(opciones.class).setup().get();
        plantillas list = Screens.open(hub, R.id.BT_PLANTILLAS, plantillas.class);
        assertEquals("TICKET BARRA", list.templates[0][3]);
        assertEquals("PRETICKET", list.templates[1][3]);

        ListView rows = list.findViewById(R.id.list_cuenta);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(plantilla.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("id_iva"));
        plantilla screen = Robolectric.buildActivity(plantilla.class, opened).setup().get();
        assertEquals("TICKET BARRA", text(screen, R.id.ET_NOMBRE));
        assertEquals("BAR LA PLAZA", text(screen, R.id.ET_LCAB1));
        assertEquals("<XNOMBRE>", text(screen, R.id.ET_ESC_LCAB1));
        assertEquals("GRACIAS", text(screen, R.id.ET_LPIE1));

        ((EditText) screen.findViewById(R.id.ET_LCAB2)).setText("C/ MAYOR 3");
        screen.findViewById(R.id.button_guardar).performClick();
        ResultSet row = TestDatabase.row("SELECT LCAB1, LCAB2, LPIE1 FROM plantilla WHERE ID = 3");
        assertEquals("BAR LA PLAZA", row.getString(1));
        assertEquals("C/ MAYOR 3", row.getString(2));
        assertEquals("GRACIAS", row.getString(3));
    }
}
