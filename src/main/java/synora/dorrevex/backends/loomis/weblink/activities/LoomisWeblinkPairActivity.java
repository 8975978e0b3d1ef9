/*
 * Lets the user pair the LoomisWebLinkBackend handed in by createIntent and returns its terminal
 * ID and token to the caller. onCreate shows either the device serial, locked, or an editable
 * terminal ID; the pair button runs pairTerminal on a background task behind a progress dialog.
 * Success finishes with RESULT_OK and extras that readResult decodes, while failure shows an error
 * and keeps the screen open.
 */
package synora.dorrevex.backends.loomis.weblink.activities;

import app.ui.theme.ViewStyler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import app.backend.loomis.LoomisWebLinkBackend;

import app.ui.AlertDialogUtils;
import app.ui.DialogUtils2;
import app.ui.KeyboardUtils;

import pairing.PairingResult;

import com.bratatix.loomis.R;

import util.IntentExtras;
import app.core.UiThread;

import device.DeviceCapabilities;

public class LoomisWeblinkPairActivity extends Activity {

    private EditText terminalIdInput;
    private EditText tokenInput;
    private LoomisWebLinkBackend backend;

    /**
     * Carries the backend object from createIntent to onCreate under the key "backend"; onCreate
     * casts it back to LoomisWebLinkBackend.
     */
    public static final IntentExtras intentExtras = new IntentExtras();

    public static Intent createIntent(Context context, LoomisWebLinkBackend backend) {
        Intent i = new Intent(context, LoomisWeblinkPairActivity.class);
        intentExtras.put(i, "backend", backend);
        return i;
    }

    /**
     * requestWindowFeature must precede setContentView, and both must precede the findViewById
     * calls.
     */
    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loomisWeblinkPair);
        ViewStyler.styleActivity(this);

        terminalIdInput = findViewById(R.id.terminalIdInput);
        tokenInput = findViewById(R.id.tokenInput);

        findViewById(R.id.openWebLinkButton).setOnClickListener(this::onOpenWebLinkClick);
        findViewById(R.id.pairButton).setOnClickListener(this::onPairClick);
        findViewById(R.id.cancelButton).setOnClickListener(this::onCancelClick);
    }

    /**
     * Runs on the main thread after success. The extras come from the backend's fields, not the
     * text boxes, so they return whatever pairTerminal left in terminalId and token.
     */
    private void finishWithResult(ProgressDialog progressDialog) {
        DialogUtils2.dismissDialog(progressDialog);

        Intent intent = new Intent();
        intent.putExtra("backendTerminalId", backend.terminalId);
        intent.putExtra("backendAuthorizationToken", backend.token);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void pairBackend(ProgressDialog progressDialog) {
        String terminalId = terminalIdInput.getText().toString();
        String token = tokenInput.getText().toString();

        // On any exception the dialog is dismissed and nothing finishes, so the user can correct
        // the input and press pair again.
        try {
            backend.pairTerminal(terminalId, token);
        } catch (Exception ex) {
            AlertDialogUtils.showErrorThrowable("Error emparejando", ex);
            DialogUtils2.dismissDialog(progressDialog);
            return;
        }
        // Dismissing the dialog and finishing touch the UI, so they are posted to the main thread
        // rather than run on the background task.
        UiThread.runOnMain(() -> finishWithResult(progressDialog));
    }

    private void cancelPairing() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The same dialog goes to the background task, which dismisses it on both success and failure.
     */
    private void startPairing() {
        ProgressDialog progressDialog = DialogUtils2.showProgress(this, "Emparejando...");
        AsyncTask.execute(() -> pairBackend(progressDialog));
    }

    private void openWebLink() {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Explicit package and class launch of the external app; when it is not installed
            // startActivity throws and the catch shows an install hint.
            i.setClassName("com.eft.positiveweblink", "com.eft.positiveweblink.activities.MainActivity");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } catch (Exception ex) {
            AlertDialogUtils.showErrorText("No se ha podido abrir WebLink." +
                    " Por favor comprueba que este instalado.");
        }
    }

    /**
     * Keys must match those written in finishWithResult; a missing key yields null.
     */
    public static PairingResult readResult(Intent i) {
        PairingResult result = new PairingResult();
        result.terminalId = i.getStringExtra("backendTerminalId");
        result.authorizationToken = i.getStringExtra("backendAuthorizationToken");
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        backend = (LoomisWebLinkBackend) intentExtras.get(i, "backend");

        initViews();

        // Localhost backends use the device's own serial as a fixed terminal ID; remote ones
        // prefill the stored terminalId and leave it editable.
        if (backend.isLocalhost()) {
            findViewById(R.id.localhostLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.remoteLayout).setVisibility(View.GONE);

            // Build.SERIAL is only the fallback when DeviceCapabilities reports no readable
            // serial.
            String serial = Build.SERIAL;
            if (DeviceCapabilities.isSerialAvailable()) {
                serial = DeviceCapabilities.readSerial(UiThread.getCurrent());
            }

            terminalIdInput.setText(serial);
            terminalIdInput.setEnabled(false);
        } else {
            terminalIdInput.setText(backend.terminalId);
            findViewById(R.id.localhostLayout).setVisibility(View.GONE);
            findViewById(R.id.remoteLayout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, such as on return from the external app, so the
        // keyboard reopens on the token field.
        if (hasFocus) {
            KeyboardUtils.showKeyboard(tokenInput);
        }
    }

    /*
    *********************************************************
     UI actions
    *********************************************************
    *
    */
    
    private void onOpenWebLinkClick(View v) {
        openWebLink();
    }

    private void onPairClick(View v) {
        startPairing();
    }

    private void onCancelClick(View v) {
        cancelPairing();
    }
}
