package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import printerhost.TcpPrinterStandIn;

/**
 * The sales screen's joins to the kitchen and the customer: an account left with a new line goes to
 * the print queue, and the print server prints it on the article's kitchen printer (the TCP
 * stand-in, set up on the auxiliary printer and printer assignment screens); the customer display
 * starts with the screen when its setting is on.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenOrderTest {
    private static final String DB = "tpv_kitchen";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<pendientes> controller;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'TAPAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'CROQUETAS', '7', 6.50, '1', 0)");
        }
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        ConstantTable.printServerActive.setActive(false);
        ConstantTable.APP_VISORCLIENTE_ACTIVA.setActive(false);
        DatabaseHelper.release();
    }

    @Test
    public void accountLeftWithANewLineIsPrintedOnTheArticlesKitchenPrinter() throws Exception {
        try (TcpPrinterStandIn printer = new TcpPrinterStandIn(0, tmp.newFile("cocina.bin"))) {
            Screens.kitchenPrinter(printer);

            ConstantTable.printServerActive.setActive(true);
            controller = Robolectric.buildActivity(pendientes.class).setup();
            pendientes screen = controller.get();
            ((LinearLayout) screen.findViewById(R.id.pend_articles)).findViewWithTag("ART70").performClick();
            String account = pendientes.currentAccount;
            screen.findViewById(R.id.pend_pending).performClick();

            String text = new String(printer.awaitJobs(1, 10000), PrinterHelper.CHARSET);
            assertTrue(text, text.contains("CROQUETAS"));
            assertTrue(text, text.contains("COCINA"));
            String done = "";
            for (int i = 0; i < 50 && !done.equals("1 0 1"); i++, Thread.sleep(100)) {
                java.sql.ResultSet rs = TestDatabase.row("SELECT i.TIPO, i.IMP, p2.VEZIMP FROM impresion i JOIN p2011997 p2 ON p2.N_PARTE = i.ID_DOC WHERE i.ID_DOC = " + account);
                done = rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3);
            }
            assertEquals("1 0 1", done);
        }
    }

    @Test
    public void customerDisplayWithNoSecondScreenSaysSo() {
        ConstantTable.APP_VISORCLIENTE_ACTIVA.setActive(true);
        controller = Robolectric.buildActivity(pendientes.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("No se han detectado pantallas secundarias", ShadowToast.getTextOfLatestToast());
    }
}
