package com.bratatix.tpvand2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.config.AppInfo;

import app.migration.ParameterManager;
import app.model.ConstantTable;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.pendientes;
import com.nononsenseapps.filepicker.FilePickerActivity;

import enrollment.CertificateFiles;
import enrollment.TaxRegion;

import java.io.File;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standins.cloud.CloudServiceStandIn;

import weltetor.AeatCertificate;
import weltetor.TestCertificate;
import zutils.android.activities.ShimActivity;

/**
 * The anti-fraud screen: choosing "Resto de España" shows the VERI*FACTU block, ticking it shows
 * the certificate block and locks the region, and saving stores the region and the flag.
 */
@RunWith(RobolectricTestRunner.class)
public class AntifraudeWeltetorActivityTest {
    private static final String DB = "tpv_antifraude";

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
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
        AeatCertificate.deleteCertificateFiles();
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL.setActive(false);
        ConstantTable.ANTIFRAUDE_WELTETOR_REGIMEN_SIMPLIFICADO.setActive(false);
        DatabaseHelper.release();
    }

    /** Answers yes to the confirmation the app shows over a shim screen. */
    private static void confirm() {
        Intent shim;
        do {
            shim = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!shim.getComponent().getClassName().equals(ShimActivity.class.getName()));
        Robolectric.buildActivity(ShimActivity.class, shim).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void certificateImportedFromItsFileAndSenderSettingsSaved_thenShownAndDeleted() throws Exception {
        File dir = Files.createTempDirectory("antifraude").toFile();
        AppInfo.dataDir = dir.getPath();
        File p12 = new File(dir, "empresa.p12");
        TestCertificate.make(p12, "EMPRESA PRUEBA - 99999910G");
        pendientes.database = new Database(RuntimeEnvironment.getApplication());

        AntifraudeWeltetorActivity a = Robolectric.buildActivity(AntifraudeWeltetorActivity.class).setup().get();
        a.regionSpinner.setSelection(TaxRegion.allValues.indexOf(TaxRegion.ESPANYA));
        ShadowLooper.idleMainLooper();
        a.weltetorCheck.performClick();
        confirm();
        a.mainTpvCheck.performClick();
        confirm();
        a.weltetorSimplifiedCheck.performClick();

        // The import button opens the file picker; the picked .p12 asks for its password.
        a.importButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(p12)));
        ShadowLooper.idleMainLooper();
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(password).getView()).setText("secreto");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AeatCertificate.certificateFilesExist());

        // Saving checks the form beside the screen, then stores it and closes the screen.
        a.saveButton.performClick();
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false", "root", "");
             ResultSet rs = c.createStatement().executeQuery("SELECT GROUP_CONCAT(clave, '=', activo ORDER BY clave) FROM (SELECT clave, activo FROM parametros"
                     + " UNION ALL SELECT clave, activo FROM parametros2) p WHERE clave IN ('ANTIFRAUDE_WELTETOR_ACTIVO', 'ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL',"
                     + " 'ANTIFRAUDE_WELTETOR_REGIMEN_SIMPLIFICADO', 'ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS')")) {
            rs.next();
            assertEquals("ANTIFRAUDE_WELTETOR_ACTIVO=1,ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS=0,ANTIFRAUDE_WELTETOR_REGIMEN_SIMPLIFICADO=1,"
                    + "ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL=1", rs.getString(1));
        }

        // Opened again, the screen shows the kept certificate, and its delete button removes it.
        a = Robolectric.buildActivity(AntifraudeWeltetorActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.certInfoText.getVisibility());
        assertTrue(a.certInfoText.getText().toString(), a.certInfoText.getText().toString().contains("99999910G"));
        assertEquals(CertificateFiles.getSerial(AeatCertificate.loadCertificateInfo().certificate), a.certSerialEdit.getText().toString());
        a.deleteCertButton.performClick();
        confirm();
        assertFalse(AeatCertificate.certificateFilesExist());
        assertEquals(View.GONE, a.certInfoText.getVisibility());
    }

    /**
     * The download button, shown when the setting names a certificate: the cloud service (its
     * stand-in) sends it under the web reports' token and it installs with its password.
     */
    @Test
    public void certificateDownloadedFromTheCloudIsInstalled() throws Exception {
        File dir = Files.createTempDirectory("antifraude").toFile();
        AppInfo.dataDir = dir.getPath();
        File p12 = new File(dir, "nube/certificados/7/empresa.p12");
        p12.getParentFile().mkdirs();
        TestCertificate.make(p12, "EMPRESA NUBE - 99999911R");
        CloudServiceStandIn cloud = new CloudServiceStandIn(new File(dir, "nube"), "tk");
        System.setProperty("cloud.baseUrl", cloud.url());
        ConstantTable.downloadUrlParam.setValue("7");
        ConstantTable.INF_WEB_TOKEN.setValue("tk");
        try {
            AntifraudeWeltetorActivity a = Robolectric.buildActivity(AntifraudeWeltetorActivity.class).setup().get();
            assertEquals(View.VISIBLE, a.downloadButton.getVisibility());
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            a.downloadButton.performClick();
            for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(password).getView()).setText("secreto");
            password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(CertificateFiles.describe(AeatCertificate.loadCertificateInfo().certificate).contains("99999911R"));
        } finally {
            cloud.stop();
            System.clearProperty("cloud.baseUrl");
            ConstantTable.downloadUrlParam.setValue("");
            ConstantTable.INF_WEB_TOKEN.setValue("");
        }
    }

    @Test
    public void spainWithVerifactuIsShownLockedAndSaved() throws Exception {
        AntifraudeWeltetorActivity a = Robolectric.buildActivity(AntifraudeWeltetorActivity.class).setup().get();
        assertEquals(TaxRegion.NONE, a.regionSpinner.getSelectedItem());
        assertEquals(View.GONE, a.weltetorLayout.getVisibility());

        a.regionSpinner.setSelection(TaxRegion.allValues.indexOf(TaxRegion.ESPANYA));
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
    public void verifactuWithoutACertificateIsNotSaved() throws Exception {
        AppInfo.dataDir = Files.createTempDirectory("antifraude").toFile().getPath();
        AntifraudeWeltetorActivity a = Robolectric.buildActivity(AntifraudeWeltetorActivity.class).setup().get();
        a.regionSpinner.setSelection(TaxRegion.allValues.indexOf(TaxRegion.ESPANYA));
        ShadowLooper.idleMainLooper();
        a.weltetorCheck.performClick();
        confirm();
        a.saveButton.performClick();
        Intent shim = null;
        for (int i = 0; i < 100 && shim == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shim = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Robolectric.buildActivity(ShimActivity.class, shim).setup();
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("no hay un certificado cargado"));
        assertFalse(a.isFinishing());
        assertFalse(ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.isActive());
    }

    /** NorneRex on a date in Gipuzkoa: a picked date passes the check. */
    @Test
    public void nornerexOnADatePassesTheCheck() throws Exception {
        AntifraudeWeltetorActivity a = Robolectric.buildActivity(AntifraudeWeltetorActivity.class).setup().get();
        a.regionSpinner.setSelection(TaxRegion.allValues.indexOf(TaxRegion.GIPUZKOA));
        ShadowLooper.idleMainLooper();
        a.nornerexOnDateCheck.performClick();
        a.activationDateEdit.setText("01/01/2030");
        boolean[] passed = {false};
        a.checkThen(() -> passed[0] = true, true);
        for (int i = 0; i < 100 && !passed[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(passed[0]);
    }

    /** Saving with no region chosen stops at the check and leaves the screen usable: the check's progress closes. */
    @Test
    public void savingWithNoRegionClosesTheProgress() throws Exception {
        AntifraudeWeltetorActivity a = Robolectric.buildActivity(AntifraudeWeltetorActivity.class).setup().get();
        a.saveButton.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertFalse(a.isFinishing());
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
