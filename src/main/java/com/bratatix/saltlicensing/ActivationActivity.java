/*
 * Lets the user activate the app's license in one of two ways. Offline, a key is typed in or
 * fetched by polling the license server with the machine id. Online, the user logs in, picks one
 * of their licenses and assigns it. The caller passes in the license objects through the static
 * ExtraStore with start. onCreate reads them, builds the views and, in offline mode, starts the
 * polling loop in LicenseCheckCallback. The helper classes in this package work on this activity's
 * package-private fields (busy, handler, statusText, barcodeImage, selectedLicense and others).
 */
package com.bratatix.saltlicensing;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AlertDialogUtils;
import app.ui.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

import re.ExtraStore;
import app.adapters.ItemAdapter;

import license.Fingerprint;
import license.LicenseStatus;
import license.LicenseChecker;
import license.LicenseClient;
import license.LicenseInfo;
import license.LicenseManager;
import com.bratatix.loomis.R;

public class ActivationActivity extends AppCompatActivity {
    /**
     * Shared with LicenseItemHolder to format license expiry dates as day/month/year.
     */
    public static final FastDateFormat dateFormat = FastDateFormat.getInstance("dd/MM/yyyy");

    /**
     * Static so that start, which runs in the caller's activity, and onCreate, which runs in the
     * new instance, use the same store keyed by the intent. Objects that are not parcelable can
     * then pass between them.
     */
    private static ExtraStore intentExtras = new ExtraStore();

    Class<? extends Activity> sourceActivity;
    LicenseManager[] offlineLicenses;
    LicenseChecker onlineLicense;
    LicenseClient licenseApi;
    String licenseLabel;
    /**
     * Set by flashError and cleared by ResetActivationStateTask; while true, onOkClick ignores
     * taps.
     */
    boolean busy;
    Handler handler;
    EditText keyEdit;
    EditText userEdit;
    EditText passwordEdit;
    TextView messageText;
    TextView errorText;
    ListView licenseList;
    TextView nameText;

    List<LicenseInfo> licenses = new ArrayList<>();

    private View offlinePanel;
    private View onlinePanel;
    private View loginPanel;
    TextView resetLink;

    ImageView barcodeImage;
    TextView statusText;
    LicenseInfo selectedLicense;

    private boolean restartSource;
    private Runnable afterActivation;

    /**
     * Returns true when the key attempt was handled and needs no error flash. An activation and a
     * blocked expired license both return true. Example: a result with active=false and a pin the
     * config rejects returns false with the prompt shown. A result with active=true and
     * expired=false skips the whole if block and activates, whatever the pin check gives.
     */
    final boolean tryActivate(LicenseManager license, String usedKey) {
        LicenseStatus result = license.checkLicense(usedKey);
        boolean shouldActivate = license.getConfig().isEnabled()
                && license.getConfig().checkPin(usedKey);
        if (!shouldActivate && (!result.active || (result.expired && !result.invalid))) {
            // An expired license that is not invalid is reported as blocked and counts as handled,
            // so callers stop trying.
            if (result.expired && !result.invalid) {
                statusText.setText(R.string.activationBlocked);
                return true;
            }

            statusText.setText(R.string.enterKeyPrompt);
            return false;
        }

        license.activate(usedKey);
        returnToSource();
        return true;
    }

    /**
     * The source activity is started before this one finishes, and afterActivation runs only after
     * both calls.
     */
    private void returnToSource() {
        startActivity(new android.content.Intent(this, sourceActivity));
        finish();

        if (afterActivation != null) {
            afterActivation.run();
        }
    }


    /**
     * Needs a non-null offlineLicenses array; the request uses the machine id of the first entry.
     * LicenseCheckCallback reschedules this call until a key arrives.
     */
    final void verifyLicense(boolean showBarcode) {
        licenseApi.createActivationRequest(offlineLicenses[0].getMachineId(), new LicenseCheckCallback(this, showBarcode));
    }

    private void setupViews() {
        setContentView(R.layout.activation_activity);

        // Panel manual
        offlinePanel = findViewById(R.id.offlinePanel);
        nameText = (TextView) findViewById(R.id.machineIdText);
        keyEdit = (EditText) findViewById(R.id.keyInput);
        statusText = (TextView) findViewById(R.id.statusText);
        barcodeImage = (ImageView) findViewById(R.id.barcodeImage);
        findViewById(R.id.okButton).setOnClickListener(new OkButtonClickListener(this));

        if (ScreenUtils.isPortrait()) {
            nameText.setTextSize(16);
        }

        nameText.setText(licenseLabel);
        // The first barcode is drawn from the module and machine label without a request id.
        // LicenseCheckCallback redraws it in another color once the server returns one.
        if (offlineLicenses != null) {
            barcodeImage.setImageBitmap(licenseApi.buildShowOrNewUrl(offlineLicenses[0].getConfig().getModules()[0], licenseLabel)
                    .withSize(barcodeImage.getWidth(), barcodeImage.getHeight())
                    .withColor(0xFF600000, 0xFFFFFFFF)
                    .bitmap());
        }

        if (offlineLicenses != null) {
            findViewById(R.id.freeLicensePanel).setVisibility(View.GONE);
            findViewById(R.id.partnerPanel).setVisibility(View.GONE);
            for (LicenseManager license : offlineLicenses) {
                if (license.isExpiredLicense()) {
                    statusText.setText(R.string.licenseExpired);
                }

                // The free-license panel appears only when some license's config is enabled and
                // accepts this fixed pin.
                if (license.getConfig().isEnabled() && license.getConfig().checkPin("1111")) {
                    findViewById(R.id.freeLicensePanel).setVisibility(View.VISIBLE);
                }

                // The partner panel is shown only for two specific application package names.
                if (getApplicationContext().getPackageName().equals("com.bratatix.winex_pda3")
                || getApplicationContext().getPackageName().equals("com.bratatix.sicax_pda")) {
                    findViewById(R.id.partnerPanel).setVisibility(View.VISIBLE);
                }
            }
        }

        // Panel online
        findViewById(R.id.onlineModeButton).setVisibility(onlineLicense != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.onlineModeButton).setOnClickListener((view) -> {
            onBackClick(view);
        });

        onlinePanel = findViewById(R.id.onlinePanel);
        userEdit = (EditText) findViewById(R.id.userInput);
        passwordEdit = (EditText) findViewById(R.id.passwordInput);
        resetLink = (TextView) findViewById(R.id.resetPasswordLink);
        messageText = (TextView) findViewById(R.id.loginMessageText);
        loginPanel = findViewById(R.id.loginPanel);
        licenseList = (ListView) findViewById(R.id.licenseList);
        errorText = (TextView) findViewById(R.id.assignErrorText);

        resetLink.setPaintFlags(resetLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resetLink.setOnClickListener((view) -> {
            openPasswordReset(view);
        });

        findViewById(R.id.offlineModeButton).setOnClickListener((view) -> {
            onClearClick(view);
        });
        findViewById(R.id.loginButton).setOnClickListener((view) -> {
            onLoginClick(view);
        });
        findViewById(R.id.licenseListHeader).findViewById(R.id.licenseCheck).setVisibility(View.INVISIBLE);
        licenseList.setAdapter(new ItemAdapter<>(this, R.layout.license_item, licenses, new LicenseItemHolder(this), this));
        findViewById(R.id.assignButton).setOnClickListener((view) -> {
            onAssignClick(view);
        });
        findViewById(R.id.cancelButton).setOnClickListener((view) -> {
            onCancelClick(view);
        });

        // For this package, offline mode is turned off here, after the panels above were set up.
        // The offline button and panel choice below therefore see null, and onCreate then skips
        // verifyLicense.
        if (getApplicationContext().getPackageName().equals("com.bratatix.loomis")) {
            offlineLicenses = null;
        }
        findViewById(R.id.offlineModeButton).setVisibility(offlineLicenses != null ? View.VISIBLE : View.GONE);

        if (offlineLicenses != null) {
            offlinePanel.setVisibility(View.VISIBLE);
            onlinePanel.setVisibility(View.GONE);
            loginPanel.setVisibility(View.GONE);
        } else {
            offlinePanel.setVisibility(View.GONE);
            onlinePanel.setVisibility(View.VISIBLE);
            loginPanel.setVisibility(View.VISIBLE);
        }
    }

    private void openPasswordReset(View view) {
        try {
            // Open the password reset page in a browser
            startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://accounts.example/#/actor/request-reset-password")));
        } catch (Exception e) {
            AlertDialogUtils.showMessageNoContext("No hay un navegador web instalado en esta maquina o no se ha podido abrir.\n\nPuede reestablecer la contrase\u00f1a manualmente entrando en reports.example y pulsando \"Reestablecer contrase\u00f1a olvidada\".");
        }
    }

    /**
     * A successful online assignment clears every offline activation before returning to the
     * caller. A failure only shows an error and keeps the screen open.
     */
    private void onLicenseAssigned(boolean success) {
        if (success) {
            if (offlineLicenses != null) {
                for (LicenseManager offlineLicense : offlineLicenses) {
                    offlineLicense.clearActivation();
                }
            }

            returnToSource();
        } else {
            errorText.setText("Error asignando licencia");
        }
    }

    private void onLoginClick(View view) {
        String user = userEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        messageText.setText("Iniciando sesi\u00f3n...");
        licenseApi.listLicenses(user, password, new LoginCallback(this));
    }

    /**
     * Does nothing until a row is selected, and refuses any license whose status is not
     * STATUS_ACTIVE. The credentials typed for login are sent again with the assignment.
     */
    private void onAssignClick(View view) {
        String user = userEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (selectedLicense == null) {
            return;
        }

        if (!selectedLicense.status.equals("STATUS_ACTIVE")) {
            AlertDialogUtils.showErrorNoContext("No puede usar la licencia seleccionada.");
            return;
        }

        onlineLicense.activate(selectedLicense.licenseId, user, password,
                (ok) -> {
                    onLicenseAssigned(ok);
                });
    }

    private void onClearClick(View view) {
        userEdit.setText("");
        passwordEdit.setText("");
        offlinePanel.setVisibility(View.VISIBLE);
        onlinePanel.setVisibility(View.GONE);
        loginPanel.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        offlinePanel.setVisibility(View.GONE);
        onlinePanel.setVisibility(View.VISIBLE);
        loginPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The source class, license objects and callback travel through the ExtraStore; only the
     * restart flag is a normal intent extra. onCreate reads them back under the same keys.
     */
    public static void start(Activity activity, LicenseManager[] offlineLicenses, LicenseChecker onlineLicense, boolean restartActivity, Runnable afterActivation) {
        android.content.Intent intent = new android.content.Intent(activity, ActivationActivity.class);
        intentExtras.put(intent, "sourceActivityClass", activity.getClass());
        intentExtras.put(intent, "offlineLicenseServices", offlineLicenses);
        intentExtras.put(intent, "onlineLicenseService", onlineLicense);
        intent.putExtra("restartSourceActivity", restartActivity);
        intentExtras.put(intent, "after", afterActivation);
        activity.startActivity(intent);
    }

    /**
     * Wraps a single offline license in a one-element array, or passes null so that the screen
     * opens in online mode.
     */
    public static void startWithLicense(Activity activity, LicenseManager offlineLicense, LicenseChecker onlineLicense, boolean donktFinish, boolean restartActivity, Runnable afterActivation) {
        start(activity, offlineLicense != null ? new LicenseManager[]{offlineLicense} : null, onlineLicense, restartActivity, afterActivation);
    }

    /**
     * Shows the error for 2000 ms, during which busy blocks new attempts. ResetActivationStateTask
     * then restores the prompt.
     */
    private void flashError() {
        busy = true;
        statusText.setText(R.string.activationError);
        handler.postDelayed(new ResetActivationStateTask(this), 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sourceActivity =  (Class<Activity>) intentExtras.get(getIntent(), "sourceActivityClass");
        offlineLicenses = (LicenseManager[]) intentExtras.get(getIntent(), "offlineLicenseServices");
        onlineLicense = (LicenseChecker) intentExtras.get(getIntent(), "onlineLicenseService");
        licenseApi = new LicenseClient();
        restartSource = getIntent().getBooleanExtra("restartSourceActivity", false);
        afterActivation = (Runnable) intentExtras.get(getIntent(), "after");
        busy = false;
        handler = new Handler();
        // The label is the formatted machine id of the first offline license; it is shown as text
        // and encoded in the barcode.
        if (offlineLicenses != null) {
            licenseLabel = Fingerprint.format(offlineLicenses[0].getMachineId());
        }

        setupViews();

        if (offlineLicenses != null) {
            verifyLicense(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending error reset and any scheduled license-check retries so they do not
        // touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onOkClick(View view) {
        if (busy) {
            return;
        }

        String usedKey = Fingerprint.normalize(keyEdit.getText().toString());
        boolean activated = false;
        // Every offline license is tried, with no early exit. activated keeps the value returned
        // for the last one.
        for (LicenseManager offlineLicense : offlineLicenses) {
            activated = tryActivate(offlineLicense, usedKey);
        }

        if (activated) {
            // After an offline activation, any online license state is cleared.
            if (onlineLicense != null) {
                onlineLicense.clear();
            }
        } else {
            flashError();
        }
    }

    private void onCancelClick(View view) {
        finish();
    }
}
