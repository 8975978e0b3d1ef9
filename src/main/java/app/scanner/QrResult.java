package app.scanner;

import com.google.zxing.integration.android.IntentResult;

/**
 * The result of a QrScanner read; getContents is null when the read was cancelled.
 */
public class QrResult {
    private final IntentResult result;

    QrResult(IntentResult result) {
        this.result = result;
    }

    public String getContents() {
        return result.getContents();
    }
}
