package app.backup;

import app.model.PaymentMethod;
import app.model.PendingRecord;

/**
 * Used for MODO_COBRO. It applies the amount (last argument) to the fragment first, then forwards
 * to the optional listener.
 */
class CobroProgressListener implements ProgressListener {
    final PaymentCallback owner;

    @Override
    public void onProgress(PendingRecord pendingRecord, PaymentMethod paymentMethod, int i, String str, double d, double d2) {
        this.owner.fragment.payPartial(paymentMethod, d2);
        if (this.owner.listener != null) {
            this.owner.listener.onProgress(pendingRecord, paymentMethod, i, str, d, d2);
        }
    }

    CobroProgressListener(PaymentCallback paymentCallback) {
        this.owner = paymentCallback;
    }
}
