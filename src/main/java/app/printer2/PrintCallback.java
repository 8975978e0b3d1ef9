package app.printer2;

/**
 * Told the printer status (0 ready, otherwise an error code) that PrinterStatusThread read.
 */
public interface PrintCallback {
    void onStatus(int status);
}
