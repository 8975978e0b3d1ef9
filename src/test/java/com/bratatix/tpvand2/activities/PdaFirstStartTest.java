package com.bratatix.tpvand2.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.model.ConnectionSettings;
import app.model.Parameter;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.Screens;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.numserie;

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

/** A PDA's first start: the wizard takes the server and the station, saves them and clears the pending flag. */
@RunWith(RobolectricTestRunner.class)
public class PdaFirstStartTest {
    private static final String DB = "tpv_pdatest";

    /** As a fresh process has it: a click of an earlier test leaves ButterKnife's debounce off (its re-enable was queued on a looper that was reset since). */
    @Before
    public void setUp() throws Exception {
        Screens.enableClicks();
    }

    @After
    public void tearDown() {
        AppFlags.isTpvMode = true;
        AppFlags.isPdaMode = false;
        ConnectionSettings.mysqlDbName = "tpv";
        ConnectionSettings.save();
        DatabaseHelper.release();
    }

    private static Intent start() {
        return shadowOf(Robolectric.buildActivity(numserie.class).setup().get()).getNextStartedActivity();
    }

    @Test
    public void wizardSavesServerAndStation() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
            ConnectionSettings.mysqlDbName = DB;
            ConnectionSettings.save();
            DatabaseHelper.connect();
            st.execute("INSERT INTO " + DB + ".puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (2, 3, 'TERRAZA', 2)");
            st.execute("UPDATE " + DB + ".config SET PENDIENTE_PRIMER_ARRANQUE_PDA = 1");
            AppFlags.isTpvMode = false;
            AppFlags.isPdaMode = true;
            Intent wizard = start();
            assertEquals(PdaFirstStartActivity.class.getName(), wizard.getComponent().getClassName());

            PdaFirstStartActivity screen = Robolectric.buildActivity(PdaFirstStartActivity.class, wizard).setup().get();
            ((EditText) screen.findViewById(R.id.hostEdit)).setText("127.0.0.1:3306");
            ((EditText) screen.findViewById(R.id.dbNameEdit)).setText(DB);
            ((EditText) screen.findViewById(R.id.userEdit)).setText("root");
            ((EditText) screen.findViewById(R.id.puestoEdit)).setText("2");
            screen.findViewById(R.id.acceptButton).performClick();

            Parameter puesto = Parameter.findOrCreate("PUESTO", Tpvand2Application.getMachineId());
            assertEquals("2", puesto.getValue());
            try (ResultSet rs = st.executeQuery("SELECT PENDIENTE_PRIMER_ARRANQUE_PDA FROM " + DB + ".config")) {
                rs.next();
                assertEquals(0, rs.getInt(1));
            }
            ConnectionSettings.mysqlDbName = "";
            ConnectionSettings.pdaServerHost = "";
            ConnectionSettings.load();
            assertEquals(DB, ConnectionSettings.mysqlDbName);
            assertEquals("127.0.0.1", ConnectionSettings.pdaServerHost);
            assertEquals("com.bratatix.saltlicensing.ActivationActivity", start().getComponent().getClassName());
        }
    }
}
