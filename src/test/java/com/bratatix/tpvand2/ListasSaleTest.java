package com.bratatix.tpvand2;

import static com.bratatix.tpvand2.TestDatabase.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import printerhost.TcpPrinterStandIn;

/**
 * An article given a two-level list on its card is sold on the sales screen: listas takes two items
 * at level 1 (a third refused), one at level 2, and writes them under the article's line, the list's
 * header; the kitchen order prints the items and not the header; deleting the header deletes its items.
 */
@RunWith(RobolectricTestRunner.class)
public class ListasSaleTest {
    private static final String DB = "tpv_listassale";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<pendientes> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'MENUS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'MENU DEL DIA', '7', 12, '1', 0),"
                    + " (71, 'SOPA', '8', 4, '1', 0), (72, 'ENSALADA', '8', 5, '1', 0), (73, 'GAZPACHO', '8', 5, '1', 0), (74, 'FLAN', '8', 3, '1', 0)");
            // the list as lista writes it: levels' allowances, items (NIVEL, CANTIDAD, PRE_INC), levels' names
            st.execute("INSERT INTO listas (ID, NOMBRE, TIPO, NIVEL1_PERMITIDOS, NIVEL2_PERMITIDOS) VALUES (5, 'MENU', 'NIVELES', '2', '1')");
            st.execute("INSERT INTO listasitems (ID_LISTA, ID_ART, NIVEL, CANTIDAD, PRE_INC) VALUES (5, 71, '1', 1, 0), (5, 72, '1', 1, 1.5), (5, 73, '1', 1, 0), (5, 74, '2', 1, 0)");
            st.execute("INSERT INTO atidiomas (ID_ART, ID_IDIOMA, TIPO, NOMBRE) VALUES (5, 1, 11, 'PRIMEROS'), (5, 1, 12, 'POSTRES')");
        }
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        ConstantTable.printServerActive.setActive(false);
        DatabaseHelper.release();
    }

    @Test
    public void setMenuIsSoldAsItsHeaderAndPickedItems() throws Exception {
        articulos card = Robolectric.buildActivity(articulos.class, new Intent().putExtra("id_art", "70")).setup().get();
        ((CheckBox) card.findViewById(R.id.CHK_LISTA)).setChecked(true);
        ((Spinner) card.findViewById(R.id.SP_LISTA)).setSelection(1);
        card.findViewById(R.id.button_guardar).performClick();
        assertEquals("5", row("SELECT ID_LISTA FROM at011997 WHERE ID = 70").getString(1));

        try (TcpPrinterStandIn printer = new TcpPrinterStandIn(0, tmp.newFile("cocina.bin"))) {
            Screens.kitchenPrinter(printer);

            ConstantTable.printServerActive.setActive(true);
            controller = Robolectric.buildActivity(pendientes.class).setup();
            pendientes screen = controller.get();
            ((LinearLayout) screen.findViewById(R.id.pend_articles)).findViewWithTag("ART70").performClick();
            String account = pendientes.currentAccount;
            listas picker = Robolectric.buildActivity(listas.class, Shadows.shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
            ListView items = picker.findViewById(R.id.lista);
            assertEquals("PRIMEROS", ((TextView) items.getAdapter().getView(0, null, items)).getText().toString());
            for (int i : new int[]{1, 2, 3, 5}) ((CheckBox) items.getAdapter().getView(i, null, items)).setChecked(true);
            assertFalse(((CheckBox) items.getAdapter().getView(3, null, items)).isChecked()); // a third at level 1 is refused
            assertEquals("No se pueden elegir mas en este nivel", ShadowToast.getTextOfLatestToast());
            picker.findViewById(R.id.button_guardar).performClick();

            // CODART:ID_LISTA:NIVEL_LISTA:tied to the header's NUM:IMPORTE
            assertEquals("70:5:0:1:12.00 71:5:1:1:0.00 72:5:1:1:1.50 74:5:2:1:0.00", row("SELECT GROUP_CONCAT(CONCAT_WS(':', p.CODART, p.ID_LISTA, p.NIVEL_LISTA,"
                    + " p.PRINCIPAL_LISTA = h.NUM, FORMAT(p.IMPORTE, 2)) ORDER BY p.NUM SEPARATOR ' ') FROM p2011997 p JOIN p2011997 h ON h.N_PARTE = p.N_PARTE AND h.CODART = 70"
                    + " WHERE p.N_PARTE = " + account).getString(1));
            screen.findViewById(R.id.pend_pending).performClick();
            String text = new String(printer.awaitJobs(1, 10000), PrinterHelper.CHARSET);
            assertTrue(text, text.contains("SOPA") && text.contains("ENSALADA") && text.contains("FLAN"));
            assertFalse(text, text.contains("MENU DEL DIA"));
        }
        pendientes.accountsList.performItemClick(null, 0, 0);
        pendientes.linesList.performItemClick(null, 0, 0); // the header
        controller.get().findViewById(R.id.pend_delete_line).performClick();
        assertEquals(0, pendientes.accountLines.size());
        assertEquals(0, row("SELECT COUNT(*) FROM p2011997 WHERE BORRADO = 0 AND N_PARTE = " + pendientes.currentAccount).getInt(1)); // its items go with it
    }
}
