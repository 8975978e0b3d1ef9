package com.bratatix.tpvand2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ConnectionSettings;

import com.bratatix.loomis.R;
import com.bratatix.saltlicensing.ActivationActivity;
import com.bratatix.saltlicensing.LicenseInfoActivity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import license.ActivationKeyStore;
import license.Fingerprint;
import license.LicenseChecker;
import license.LicenseManager;
import license.LicenseStore;

import re.ExtraStore;

/**
 * The launcher. It shows this machine's serial (its licence pass key) and, in order, checks the
 * database settings, the first start of a PDA and the licence; then it opens the sales screen.
 * The boot receiver, the launch settings, the back office and the PDA first start all come back
 * here.
 */
public class numserie extends AppCompatActivity {

    /** The screens that follow, started by their names. */
    static final String SALES_SCREEN = "com.bratatix.tpvand2.pendientes";
    static final String LAUNCH_SETTINGS = "com.bratatix.tpvand2.activities.LaunchSettingsActivity";
    static final String PDA_FIRST_START = "com.bratatix.tpvand2.activities.PdaFirstStartActivity";
    static final String PDA_INSTALL = "com.bratatix.tpvand2.activities.PdaInstallActivity";

    TextView serialText;
    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.numserie);
        serialText = findViewById(R.id.numserieText);
        statusText = findViewById(R.id.numserieStatus);
        serialText.setText(Fingerprint.format(Tpvand2Application.getMachineId()));
        // The serial opens this machine's licence; LicenseInfoActivity reads it from ExtraStore.
        SharedPreferences prefs = getSharedPreferences("license", Context.MODE_PRIVATE);
        LicenseManager license = new LicenseManager(Tpvand2Application.licenseConfig, new ActivationKeyStore(prefs, "activationKey"));
        serialText.setOnClickListener(v -> {
            Intent info = new Intent(this, LicenseInfoActivity.class);
            new ExtraStore().put(info, "licenseService", license);
            startActivity(info);
        });

        ConnectionSettings.load();
        ScreenMetrics.apply(); // sizes of the screens that follow, as the launch settings fill them
        Intent intent = getIntent();
        if (intent.getBooleanExtra("pdaFirstStart", false)) {
            next(PDA_FIRST_START);
            return;
        }
        if (intent.getBooleanExtra("pdaInstall", false)) {
            next(PDA_INSTALL);
            return;
        }

        // Database (its schema is installed on the first start): a PDA without a reachable database
        // goes to its first start, a TPV to its settings.
        boolean firstStart = false;
        boolean installPending = false;
        try {
            if (!DatabaseHelper.connect()) {
                throw new SQLException(DatabaseHelper.lastError);
            }
            if (AppFlags.isPdaMode) {
                try (Statement st = DatabaseHelper.connection.createStatement();
                     ResultSet rs = st.executeQuery("SELECT PENDIENTE_PRIMER_ARRANQUE_PDA, PENDIENTE_INSTALAR_PDA FROM config")) {
                    if (rs.next()) {
                        firstStart = rs.getInt(1) == 1;
                        installPending = rs.getInt(2) == 1;
                    }
                }
            }
        } catch (SQLException e) {
            statusText.setText("No se puede conectar a la base de datos.\n" + e.getMessage());
            if (AppFlags.isPdaMode) {
                next(PDA_FIRST_START);
            } else {
                Intent settings = new Intent().setClassName(this, LAUNCH_SETTINGS);
                settings.putExtra("showDbSettingsOnly", true);
                startActivity(settings);
                finish();
            }
            return;
        }
        if (firstStart) {
            next(PDA_FIRST_START);
            return;
        }
        if (installPending) {
            next(PDA_INSTALL);
            return;
        }

        // Licence: without one the app stops at the activation screen, which comes back here.
        LicenseChecker online = new LicenseChecker(Tpvand2Application.licenseConfig, new LicenseStore(prefs));
        if (!license.isActivated() && !license.getLicense().active && !online.checkStatus().valid) {
            statusText.setText("Sin licencia");
            ActivationActivity.start(this, new LicenseManager[]{license}, online, true, null);
            finish();
            return;
        }
        LicenseFlags.current = new LicenseFlags.Current(license.getActivationKey());
        LicenseFlags.loaded = true;
        AppFlags.demoMode = false;
        AppFlags.limitedVersion = false;
        Licencia.demo = false;

        Intent sales = new Intent().setClassName(this, SALES_SCREEN);
        sales.putExtras(intent);
        startActivity(sales);
        finish();
    }

    private void next(String activity) {
        startActivity(new Intent().setClassName(this, activity));
        finish();
    }
}
