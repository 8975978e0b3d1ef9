package app.scanner;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Reads a QR or bar code with the camera through zxing-android-embedded; the result comes back to
 * the activity's onActivityResult, where parseResult reads it.
 */
public class QrScanner extends IntentIntegrator {

    public QrScanner(Activity activity) {
        super(activity);
    }

    public void startScan() {
        initiateScan();
    }

    /** The read code, or null when the result is not a scan's. */
    public static QrResult parseResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = parseActivityResult(requestCode, resultCode, data);
        return result != null ? new QrResult(result) : null;
    }
}
