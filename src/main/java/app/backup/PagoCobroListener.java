package app.backup;

import app.model.PaymentMethod;
import app.model.PendingRecord;

public interface PagoCobroListener {
    /**
     * The callers here pass amount to payPartial before calling this method.
     */
    void onProgress(PendingRecord record, PaymentMethod method, int party, String concept, double total, double amount);
}
