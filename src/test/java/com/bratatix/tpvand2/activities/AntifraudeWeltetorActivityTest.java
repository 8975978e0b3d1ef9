package com.bratatix.tpvand2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.migration.ParameterManager;
import app.model.ConnectionSettings;
import app.model.ConstantTable;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.DatabaseHelper;

import enrollment.Region2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The anti-fraud screen: choosing "Resto de España" shows the VERI*FACTU block, ticking it shows
 * the certificate block and locks the region, and saving stores the region and the flag.
 */
@RunWith(RobolectricTestRunner.class)
public class AntifraudeWeltetorActivityTest {
    private static final String DB = "tpv_antifraude";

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
        new Database(RuntimeEnvironment.getApplication());
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
        }
        // Earlier tests in this JVM leave these set in memory or linked to their databases' rows.
        ConstantTable.ANTIFRAUDE_REGION.reset();
        ConstantTable.ANTIFRAUDE_REGION.setValue("");
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.reset();
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        ParameterManager.reload();
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    @Test
    public void spainWithVerifactuIsShownLockedAndSaved() throws Exception {
        AntifraudeWeltetorActivity a = Robolectric.buildActivity(AntifraudeWeltetorActivity.class).setup().get();
        assertEquals(Region2.NONE, a.regionSpinner.getSelectedItem());
        assertEquals(View.GONE, a.weltetorLayout.getVisibility());

        a.regionSpinner.setSelection(Region2.allValues.indexOf(Region2.ESPANYA));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.weltetorLayout.getVisibility());
        assertEquals(View.GONE, a.certLayout.getVisibility());

        a.weltetorCheck.performClick();
        assertEquals(View.VISIBLE, a.certLayout.getVisibility());
        assertFalse(a.regionSpinner.isEnabled());

        a.saveSettings();
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false", "root", "");
             ResultSet rs = c.createStatement().executeQuery("SELECT GROUP_CONCAT(clave, '=', valor, '/', activo ORDER BY clave)"
                     + " FROM parametros WHERE clave IN ('ANTIFRAUDE_REGION', 'ANTIFRAUDE_WELTETOR_ACTIVO')")) {
            rs.next();
            assertEquals("ANTIFRAUDE_REGION=ESPANYA/0,ANTIFRAUDE_WELTETOR_ACTIVO=/1", rs.getString(1));
        }
    }

    @Test
    public void theResponsibleDeclarationOpensFromTheScreenAndCloses() {
        AntifraudeWeltetorActivity a = Robolectric.buildActivity(AntifraudeWeltetorActivity.class).setup().get();
        a.declarationButton.performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        DeclaracionResponsableActivity declaration = Robolectric.buildActivity(DeclaracionResponsableActivity.class, next).setup().get();
        ArrayList<View> text = new ArrayList<>();
        declaration.getWindow().getDecorView().findViewsWithText(text, declaration.getString(R.string.declaracionResponsableTexto), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, text.size());
        declaration.cerrarButton.performClick();
        assertTrue(declaration.isFinishing());
    }
}
