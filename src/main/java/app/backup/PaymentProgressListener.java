package app.backup;

import app.model.PaymentMethod;
import app.model.PendingRecord;

/**
 * Used for every mode other than MODO_COBRO. It applies d2 to the fragment first, then forwards if
 * a listener is set.
 */
class PaymentProgressListener implements ProgressListener {
    final PaymentCallback owner;

    PaymentProgressListener(PaymentCallback paymentCallback) {
        this.owner = paymentCallback;
    }

    @Override
    public void onProgress(PendingRecord pendingRecord, PaymentMethod paymentMethod, int i, String str, double d, double d2) {
        this.owner.fragment.payPartial(paymentMethod, d2);
        if (this.owner.listener != null) {
            this.owner.listener.onProgress(pendingRecord, paymentMethod, i, str, d, d2);
        }
    }
}
