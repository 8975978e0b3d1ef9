package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConnectionSettings;

import com.bratatix.loomis.R;
import com.bratatix.saltlicensing.LicenseInfoActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: numserie's checks of the database settings, the PDA's first start and the licence; the
 * machine's licence shown from its serial; on a database the start itself made, the screen sizes it
 * fills and the first sale charged behind the licence gate.
 */
@RunWith(RobolectricTestRunner.class)
public class NumserieTest {
    private ActivityController<pendientes> sales;

    @After
    public void tearDown() {
        if (sales != null) sales.pause().stop().destroy();
        AppFlags.isTpvMode = true;
        AppFlags.isPdaMode = false;
        ConnectionSettings.mysqlPort = 3306;
        ConnectionSettings.mysqlDbName = "tpv";
    }

    private static Intent start() {
        numserie activity = Robolectric.buildActivity(numserie.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** numserie on a new database, which its own first start creates. */
    private static Intent startOnNewDatabase() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS tpv_start_new");
        }
        ConnectionSettings.mysqlDbName = "tpv_start_new";
        ConnectionSettings.save();
        return start();
    }

    @Test
    public void withoutLicenceTheStartEndsAtActivation() {
        Intent next = start();
        assertEquals("com.bratatix.saltlicensing.ActivationActivity", next.getComponent().getClassName());
        assertTrue(AppFlags.demoMode);
        assertEquals(null, LicenseFlags.current);
    }

    @Test
    public void unreachableDatabaseOpensTheDatabaseSettings() {
        ConnectionSettings.mysqlPort = 1;
        ConnectionSettings.save();
        Intent next = start();
        assertEquals(numserie.LAUNCH_SETTINGS, next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showDbSettingsOnly", false));
    }

    @Test
    public void pdaPendingFirstStartOpensTheWizard() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS tpv_start");
            ConnectionSettings.mysqlDbName = "tpv_start";
            ConnectionSettings.save();
            assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
            AppFlags.isTpvMode = false;
            AppFlags.isPdaMode = true;
            st.execute("UPDATE tpv_start.config SET PENDIENTE_PRIMER_ARRANQUE_PDA = 1");
            assertEquals(numserie.PDA_FIRST_START, start().getComponent().getClassName());

            st.execute("UPDATE tpv_start.config SET PENDIENTE_PRIMER_ARRANQUE_PDA = 0, PENDIENTE_INSTALAR_PDA = 1");
            assertEquals(numserie.PDA_INSTALL, start().getComponent().getClassName());
            st.execute("DROP DATABASE tpv_start");
        }
    }

    @Test
    public void serialOpensTheMachineLicence() {
        numserie activity = Robolectric.buildActivity(numserie.class).setup().get();
        shadowOf(activity).getNextStartedActivity(); // the activation screen
        TextView serial = activity.findViewById(R.id.numserieText);
        serial.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicenseInfoActivity.class.getName(), next.getComponent().getClassName());
        LicenseInfoActivity info = Robolectric.buildActivity(LicenseInfoActivity.class, next).setup().get();
        assertEquals(serial.getText().toString(), ((TextView) info.findViewById(R.id.machineIdText)).getText().toString());
        assertEquals("No activado", ((TextView) info.findViewById(R.id.activationKeyText)).getText().toString());
        assertEquals("No", ((TextView) info.findViewById(R.id.activatedText)).getText().toString());
    }

    @Test
    public void startFillsTheSizesTheMoreMenuLaysOut() throws Exception {
        ScreenMetrics.buttonWidth = ScreenMetrics.rowHeight = ScreenMetrics.fontMedium = 0; // as a fresh process has them
        startOnNewDatabase();
        sales = Robolectric.buildActivity(pendientes.class).setup(); // behind the licence gate
        sales.get().findViewById(R.id.pend_more).performClick();
        Button reports = ShadowDialog.getLatestDialog().findViewById(R.id.BT_INFORMES);
        assertTrue(reports.getLayoutParams().width > 0);
        assertTrue(reports.getLayoutParams().height > 0);
        assertTrue(reports.getTextSize() > 0);
    }

    @Test
    public void firstSaleOnTheNewDatabaseIsCharged() throws Exception {
        startOnNewDatabase();
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO fa011997 (ID, NOMBRE, OCULTA) VALUES (7, 'BEBIDAS', 0)");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, PRE_VENT, TIVA, BORRADO) VALUES (70, 'AGUA', '7', 1.50, '1', 0)");
        }
        sales = Robolectric.buildActivity(pendientes.class).setup(); // behind the licence gate
        pendientes screen = sales.get();
        screen.findViewById(R.id.pend_new).performClick();
        String account = pendientes.currentAccount;
        ((LinearLayout) screen.findViewById(R.id.pend_articles)).findViewWithTag("ART70").performClick();
        screen.findViewById(R.id.pend_cash).performClick();
        ResultSet paid = TestDatabase.row("SELECT p1.ENLAZADO, c.IDCOBRO, c.IMPORTE, c.PUNTOVENTA, c.ID_PUESTO"
                + " FROM p1011997 p1 JOIN cobros_p1 c ON c.N_PARTE = p1.N_PARTE WHERE p1.N_PARTE = " + account);
        assertEquals("S", paid.getString(1));
        assertEquals("C", paid.getString(2));
        assertEquals(1.50, paid.getDouble(3), 0.001);
        assertEquals(1, paid.getInt(4));
        assertEquals(1, paid.getInt(5));

        // The first client made is a new one, not the counter client 1.
        clientes clients = Robolectric.buildActivity(clientes.class, new Intent().putExtra("buscando", "N")).setup().get();
        clients.findViewById(R.id.Button_nuevo).performClick();
        assertEquals("2", shadowOf(clients).getNextStartedActivity().getStringExtra("id_cliente"));
    }
}
