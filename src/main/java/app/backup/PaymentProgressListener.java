package app.backup;

import app.model.PaymentMethod;
import app.model.PendingRecord;

/**
 * Used for every mode other than MODO_COBRO. It applies the amount to the fragment first, then forwards if
 * a listener is set.
 */
class PaymentProgressListener implements PagoCobroListener {
    final PaymentCallback owner;

    PaymentProgressListener(PaymentCallback paymentCallback) {
        this.owner = paymentCallback;
    }

    @Override
    public void onProgress(PendingRecord pendingRecord, PaymentMethod paymentMethod, int party, String concept, double total, double amount) {
        this.owner.fragment.payPartial(paymentMethod, amount);
        if (this.owner.listener != null) {
            this.owner.listener.onProgress(pendingRecord, paymentMethod, party, concept, total, amount);
        }
    }
}
