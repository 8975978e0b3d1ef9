/*
 * Shows the details of one LicenseManager, read from a static ExtraStore under the
 * "licenseService" key: the formatted machine id, activation key, expiry date and whether it is
 * activated. A null expiry date is shown as "Indefinida", and an empty formatted key as "No
 * activado".
 */
package com.bratatix.saltlicensing;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

import re.ExtraStore;

import license.Fingerprint;
import license.LicenseManager;
import com.bratatix.loomis.R;

public class LicenseInfoActivity extends AppCompatActivity {
    LicenseManager licenseService;
    TextView titleText;
    TextView expiryText;
    TextView activationText;
    TextView activeText;

    /**
     * Static so that whoever builds the intent and this instance's onCreate use the same store
     * keyed by the intent. This is a separate store from the one in ActivationActivity.
     */
    private static ExtraStore intentExtras = new ExtraStore();

    private void populateViews() {
        setContentView(R.layout.license_info_activity);

        titleText = (TextView) findViewById(R.id.machineIdText);
        activationText = (TextView) findViewById(R.id.activationKeyText);
        expiryText =  (TextView) findViewById(R.id.expiryText);
        activeText =  (TextView) findViewById(R.id.activatedText);

        Date expirationDate = licenseService.getLicense().expirationDate;
        String expirationText = expirationDate != null
                ? FastDateFormat.getInstance("dd/MM/yyyy").format(expirationDate)
                : "Indefinida";
        String keyText = Fingerprint.format(licenseService.getActivationKey());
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
        // Must be read before populateViews, which dereferences licenseService without a null
        // check.
        licenseService = (LicenseManager)intentExtras.get(getIntent(), "licenseService");
        populateViews();
    }
}
