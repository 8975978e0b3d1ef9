package com.bratatix.tpvand2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import app.model.ConnectionSettings;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.Screens;
import com.bratatix.tpvand2.numserie;

import zutils.android.activities.CheckInstallPermissionActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start can't reach the database; the settings screen takes the local defaults and saves them; the start goes on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchSettingsTest {

    /** As a fresh process has it: a click of an earlier test leaves ButterKnife's debounce off (its re-enable was queued on a looper that was reset since). */
    @Before
    public void setUp() throws Exception {
        Screens.enableClicks();
        // and as a new install has it: installs not allowed yet (Robolectric keeps the switch from test to test)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
    }

    @After
    public void tearDown() {
        AppFlags.isTpvMode = true;
        AppFlags.isPdaMode = false;
        ConnectionSettings.mysqlPort = 3306;
        ConnectionSettings.mysqlDbName = "tpv";
        ConnectionSettings.save();
    }

    private static Intent start() {
        numserie activity = Robolectric.buildActivity(numserie.class).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void localDatabaseDefaultsSavedThenTheStartGoesOn() throws Exception {
        ConnectionSettings.mysqlPort = 1;
        ConnectionSettings.mysqlDbName = "otra";
        ConnectionSettings.save();
        Intent settings = start();
        assertEquals(LaunchSettingsActivity.class.getName(), settings.getComponent().getClassName());

        // On a first run the screen first asks, through the system's screen, to install its updates.
        LaunchSettingsActivity screen = Robolectric.buildActivity(LaunchSettingsActivity.class, settings).setup().get();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckInstallPermissionActivity.class.getName(), ask.getComponent().getClassName());
        CheckInstallPermissionActivity asking = Robolectric.buildActivity(CheckInstallPermissionActivity.class, ask).setup().get();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(asking).getNextStartedActivity().getAction());
        Screens.allowInstalls();
        screen = Robolectric.buildActivity(LaunchSettingsActivity.class, start()).setup().get();
        EditText port = screen.findViewById(R.id.mysqlDbPortEdit);
        EditText name = screen.findViewById(R.id.mysqlDbNameEdit);
        assertEquals("1", port.getText().toString());
        screen.findViewById(R.id.useLocalDbEngineButton).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("127.0.0.1", ((EditText) screen.findViewById(R.id.mysqlDbHostEdit)).getText().toString());
        assertEquals("3306 tpv", port.getText() + " " + name.getText());

        name.setText("tpv_launchtest");
        screen.findViewById(R.id.saveButton).performClick();
        assertTrue(screen.isFinishing());

        ConnectionSettings.mysqlPort = 0;
        ConnectionSettings.load();
        assertEquals(3306, ConnectionSettings.mysqlPort);
        // The database is reached now: the start goes on to the licence gate.
        assertEquals("com.bratatix.saltlicensing.ActivationActivity", start().getComponent().getClassName());
    }

    /** A PDA whose install can't run goes back to its settings, where "Actualizar PDA" hands the package to the installer. */
    @Test
    public void pdaUpdateHandsThePackageToTheInstaller() throws Exception {
        AppFlags.isTpvMode = false;
        AppFlags.isPdaMode = true;
        Screens.allowInstalls();
        // FileProvider keeps the folders it resolved first, and each test has folders of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File apk = new File(Environment.getExternalStorageDirectory(), "tpv/actualizaciones/pda.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        PdaInstallActivity install = Robolectric.buildActivity(PdaInstallActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        LaunchSettingsActivity screen = Robolectric.buildActivity(LaunchSettingsActivity.class, shadowOf(install).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.updatePdaLayout).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent installer = shadowOf(screen).getNextStartedActivity();
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
