package app.backup;

import app.model.PaymentMethod;
import app.model.PendingRecord;

public interface ProgressListener {
    /**
     * The callers here pass importe to payPartial before calling this method.
     */
    void onProgress(PendingRecord albaran, PaymentMethod medioPago, int orden, String concepto, double total, double importe);
}
