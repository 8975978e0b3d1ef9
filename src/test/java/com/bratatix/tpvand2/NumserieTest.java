package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.model.ConnectionSettings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: numserie's checks of the database settings, the PDA's first start and the licence. */
@RunWith(RobolectricTestRunner.class)
public class NumserieTest {

    @After
    public void tearDown() {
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
}
