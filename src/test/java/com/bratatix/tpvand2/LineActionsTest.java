package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.Statement;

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
 * The sales screen's line actions, read back where the app reads them: a line discount on the printed ticket and
 * deleted with its line; a line invited and one wasted in their rows, the ticket, the invitations report and the closing.
 */
@RunWith(RobolectricTestRunner.class)
public class LineActionsTest {
    private ActivityController<pendientes> controller;
    private pendientes screen;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void database() throws Exception {
        TestDatabase.fresh("tpv_lineactions");
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO ivas (CODIGO, TIPO) VALUES ('1', 10)");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'AGUA', '7', 1.10, '1', 0), (71, 'CAFE', '7', 2.20, '1', 0)");
        }
        controller = Robolectric.buildActivity(pendientes.class).setup();
        screen = controller.get();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DatabaseHelper.release();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void article(int id) {
        ((LinearLayout) screen.findViewById(R.id.pend_articles)).findViewWithTag("ART" + id).performClick();
    }

    private static Intent started(Class<?> screenClass) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (screenClass.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + screenClass.getName());
    }

    @Test
    public void lineDiscountPrintedOnceAndDeletedWithItsLine() throws Exception {
        article(71);
        tap(R.id.pend_discount);
        screen.discountInput.setText("50");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String ticket = Screens.printed(screen.findViewById(R.id.pend_print), tmp.newFile());
        assertTrue(ticket, ticket.matches("(?s).*CAFE +1\\.10 *\\n[^%]*DESCUENTO 50% CAFE[^%]*"));

        tap(R.id.pend_delete_line);
        assertEquals(0, pendientes.accountLines.size());
        assertEquals(0, TestDatabase.row("SELECT COUNT(*) FROM p2011997 WHERE BORRADO = 0").getInt(1));
    }

    @Test
    public void invitedAndWastedLinesInTheTicketTheInvitationsReportAndTheClosing() throws Exception {
        article(70);
        tap(R.id.pend_invite);
        article(71);
        tap(R.id.pend_waste);
        ResultSet rows = TestDatabase.row("SELECT GROUP_CONCAT(CONCAT_WS('/', REPAR, VALORINVITADO, IMPORTE) ORDER BY NUM) FROM p2011997");
        assertEquals("1/1.1/0,2/2.2/0", rows.getString(1).replaceAll("\\.0+\\b", ""));
        String ticket = Screens.printed(screen.findViewById(R.id.pend_print), tmp.newFile());
        assertTrue(ticket, ticket.matches("(?s).*AGUA +Invit\\. *\\n.*CAFE +Desecho *\\n.*TOTAL 0\\.00.*"));
        tap(R.id.pend_cash);

        tap(R.id.pend_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_INFORMES).performClick();
        informes reports = Robolectric.buildActivity(informes.class, started(informes.class)).setup().get();
        informe_invitaciones report = Screens.open(reports, R.id.BT_INF_INVITACIONES, informe_invitaciones.class);
        report.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals("[AGUA  x1  1.10]", report.lines.toString()); // the invited line, not the wasted one

        tap(R.id.pend_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.BT_CERRAR_CAJA).performClick();
        cierrecaja closing = Robolectric.buildActivity(cierrecaja.class, started(cierrecaja.class)).setup().get();
        for (int i = 0; i < 500 && closing.cuentas.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("1.10", ((TextView) closing.findViewById(R.id.TV_INVITACIONES)).getText().toString().replace(',', '.'));
        assertEquals("2.20", ((TextView) closing.findViewById(R.id.TV_DESECHOS)).getText().toString().replace(',', '.'));
    }
}
