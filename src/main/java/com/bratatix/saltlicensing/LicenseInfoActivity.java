package com.bratatix.saltlicensing;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

import re.ExtraStore;

import license.Fingerprint;
import license.LicenseManager;
import license.Layouts;
import license.ViewIds;

/**
 * A read-only summary of one LicenseManager, taken from ExtraStore under the key "licenseService",
 * which must be present.
 */
public class LicenseInfoActivity extends AppCompatActivity {
    LicenseManager licenseService;
    TextView titleText;
    TextView expiryText;
    TextView activationText;
    TextView activeText;

    private static ExtraStore intentExtras = new ExtraStore();

    private void populateViews() {
        setContentView(Layouts.licenseInfoActivity);

        titleText = (TextView) findViewById(ViewIds.machineIdText);
        activationText = (TextView) findViewById(ViewIds.activationKeyText);
        expiryText =  (TextView) findViewById(ViewIds.expiryText);
        activeText =  (TextView) findViewById(ViewIds.activatedText);

        Date expirationDate = licenseService.getLicense().expirationDate;
        // A null expiration date means no expiry, shown as "Indefinida". Other dates use the
        // day/month/four-digit-year pattern.
        String expirationText = expirationDate != null
                ? FastDateFormat.getInstance("dd/MM/yyyy").format(expirationDate)
                : "Indefinida";
        String keyText = Fingerprint.format(licenseService.getActivationKey());
        // An empty formatted key means the license has no activation key yet.
        if (keyText.isEmpty()) {
            keyText = "No activado";
        }

        titleText.setText(Fingerprint.format(licenseService.getMachineId()));
        activationText.setText(keyText);
        expiryText.setText(expirationText);
        activeText.setText(licenseService.isActivated() ? "Si" : "No");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        licenseService = (LicenseManager)intentExtras.get(getIntent(), "licenseService");
        populateViews();
    }
}
