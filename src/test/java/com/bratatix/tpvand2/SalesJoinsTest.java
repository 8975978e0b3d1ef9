package com.bratatix.tpvand2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.model.ConstantTable;
import settings.Globals;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * What the sales screen writes, read back where first-commit code reads it: the tariff chosen, the
 * client picked from the client list, the closed tickets of its options menu and their reprint, the
 * VAT of its lines in the VAT report, and its discounts in the discounts report and the closing.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesJoinsTest {
    private static final String DB = "tpv_salesjoins";
    private ActivityController<pendientes> controller;
    private pendientes screen;
    private final String staffDiscount = ConstantTable.staffDiscountPercent.getValue();
    private final boolean clearClient = Globals.clearClientOnDrawer.isActive();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO ivas (CODIGO, TIPO) VALUES ('1', 10)");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, PRE_VENT3, TIVA, BORRADO) VALUES"
                    + " (70, 'AGUA', '7', 1.10, 1.65, '1', 0), (71, 'CAFE', '7', 2.20, 0, '1', 0)");
            st.execute("INSERT INTO cl011997 (ID, NOMBRE, TIPO) VALUES (5, 'BAR PEPE', 'CLIENTE')");
        }
        controller = Robolectric.buildActivity(pendientes.class).setup();
        screen = controller.get();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        pendientes.clientMode = 0;
        pendientes.currentTariff = pendientes.currentRate = pendientes.selectedRate = "1"; // as a new process has it
        Globals.clearClientOnDrawer.setActive(clearClient);
        ConstantTable.staffDiscountPercent.setValue(staffDiscount);
        DatabaseHelper.release();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void article(int id) {
        ((LinearLayout) screen.findViewById(R.id.pend_articles)).findViewWithTag("ART" + id).performClick();
    }

    /** Taps the options menu's button. */
    private void menu(int button) {
        tap(R.id.pend_more);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next screen started of that class (skipping the message screens of warnings). */
    private static Intent started(Class<?> screenClass) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (screenClass.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + screenClass.getName());
    }


    @Test
    public void tariffChosenPricesTheLinesAndIsSavedWithTheAccount() throws Exception {
        tap(R.id.pend_rate);
        tap(R.id.pend_rate3);
        article(70);
        assertEquals("TF3", ((TextView) screen.findViewById(R.id.pend_indicator)).getText().toString());
        ResultSet rs = TestDatabase.row("SELECT p2.PRE_VENT, p2.IMPORTE, p1.TARIFA, p1.TOTAL FROM p2011997 p2 JOIN p1011997 p1 ON p1.N_PARTE = p2.N_PARTE");
        assertEquals(1.65, rs.getDouble(1), 0.001);
        assertEquals(1.65, rs.getDouble(2), 0.001);
        assertEquals("3", rs.getString(3));
        assertEquals(1.65, rs.getDouble(4), 0.001);
    }

    @Test
    public void clientPickedFromTheClientListGoesToTheAccount() throws Exception {
        // the drawer opened with no ticket asks the next client (client mode, BORRAR_CLIENTE_AL_ABRIR_CAJON)
        pendientes.clientMode = 1;
        Globals.clearClientOnDrawer.setActive(true);
        article(70);
        String account = pendientes.currentAccount;
        tap(R.id.pend_drawer);
        Intent pick = started(clientes.class);
        assertEquals("S", pick.getStringExtra("buscando"));
        clientes list = Robolectric.buildActivity(clientes.class, pick).setup().get();
        ListView rows = list.findViewById(R.id.list_cuenta);
        int row = 0;
        while (!"5".equals(list.cuentas[row][2])) row++;
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        assertEquals("BAR PEPE", ((TextView) screen.findViewById(R.id.pend_client)).getText().toString());
        assertEquals("5", TestDatabase.row("SELECT CODCLIENTE FROM p1011997 WHERE N_PARTE = " + account).getString(1));
    }

    @Test
    public void ticketPrintedBeforeChargingAndReprintedFromTheClosedTickets() throws Exception {
        article(70);
        String before = Screens.printed(screen.findViewById(R.id.pend_print), tmp.newFile());
        assertTrue(before, before.contains("AGUA"));
        assertFalse(before, before.contains("TICKET -0"));
        tap(R.id.pend_cash);

        menu(R.id.BT_TICKETSCERRADOS);
        ticketscerrados closed = Robolectric.buildActivity(ticketscerrados.class, started(ticketscerrados.class)).setup().get();
        assertEquals(1, closed.rowCount);
        ListView list = closed.findViewById(R.id.list_cuentas);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        String again = Screens.printed(closed.findViewById(R.id.button_Imprimir), tmp.newFile());
        String today = new SimpleDateFormat("dd/MM/yy").format(new Date());
        assertTrue(again, again.matches("(?s).*Ticket 1 +" + today + "\\n.*AGUA +1\\.10\\n.*TOTAL 1\\.10.*"));
    }

    @Test
    public void vatOfTheLinesInTheVatReport() throws Exception {
        article(70);
        article(71);
        article(71);
        tap(R.id.pend_cash);

        menu(R.id.BT_INFORMES);
        informes reports = Robolectric.buildActivity(informes.class, started(informes.class)).setup().get();
        informe_vtasperiodoiva report = Screens.open(reports, R.id.BT_VTASDIAIVA, informe_vtasperiodoiva.class);
        report.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(report.statusMessage, 1, report.rowCounter.intValue());
        // 5.50 with 10% VAT inside: base 5.00, VAT 0.50
        assertArrayEquals(new String[] {"B", new SimpleDateFormat("dd/MM/yy").format(new Date()), "5.00", "10", "0.50", "5.50"},
                Arrays.copyOf(informe_vtasperiodoiva.reportRows[0], 6));
        assertEquals("0.50", report.ivaView.getText().toString());
    }

    @Test
    public void lineAndStaffDiscountsInTheDiscountsReportAndTheClosing() throws Exception {
        ConstantTable.staffDiscountPercent.setValue("10");
        // 50% off the coffee of one ticket, the staff's 10% on the water of another
        article(70);
        article(71);
        tap(R.id.pend_discount);
        screen.discountInput.setText("50");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        tap(R.id.pend_cash);
        article(70);
        tap(R.id.pend_staff_discount);
        tap(R.id.pend_cash);

        menu(R.id.BT_INFORMES);
        informes reports = Robolectric.buildActivity(informes.class, started(informes.class)).setup().get();
        informe_descuentos report = Screens.open(reports, R.id.BT_INF_DESCUENTOS, informe_descuentos.class);
        ((RadioButton) report.findViewById(R.id.RB_DETALLE)).setChecked(true);
        report.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(report.errorMessage, 2, report.rowCount.intValue());
        assertArrayEquals(new String[] {"DCTO LINEA", "CAFE", "50"}, new String[] {informe_descuentos.reportRows[0][0],
                informe_descuentos.reportRows[0][8], informe_descuentos.reportRows[0][13].replaceAll("\\.0+$", "")});
        assertArrayEquals(new String[] {"DCTO TOTAL", "AGUA", "10"}, new String[] {informe_descuentos.reportRows[1][0],
                informe_descuentos.reportRows[1][8], informe_descuentos.reportRows[1][13].replaceAll("\\.0+$", "")});
        assertEquals("1.21", report.totalDiscountedView.getText().toString());

        menu(R.id.BT_CERRAR_CAJA);
        cierrecaja closing = Robolectric.buildActivity(cierrecaja.class, started(cierrecaja.class)).setup().get();
        for (int i = 0; i < 500 && closing.cuentas.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("1.21", ((TextView) closing.findViewById(R.id.TV_DESCUENTOS)).getText().toString().replace(',', '.'));
    }

    /** The staff discount on an account with an invited line: that line stays invited, only the other is discounted. */
    @Test
    public void staffDiscountLeavesAnInvitedLineInvited() throws Exception {
        ConstantTable.staffDiscountPercent.setValue("10");
        article(70);
        tap(R.id.pend_invite);
        article(71);
        tap(R.id.pend_staff_discount);
        ResultSet rows = TestDatabase.row("SELECT GROUP_CONCAT(CONCAT_WS('/', REPAR, IMPORTE) ORDER BY NUM) FROM p2011997");
        assertEquals("1/0,13/1.98", rows.getString(1).replaceAll("\\.0+\\b", ""));
    }
}
