/*
 * Progress callback used when the mode is MODO_COBRO. Each step first pays the step amount on the
 * owning PaymentCallback's fragment, then hands the same arguments to that callback's listener
 * when one is set.
 */
package app.backup;

import app.model.PaymentMethod;
import app.model.PendingRecord;

class CobroProgressListener implements PagoCobroListener {
    final PaymentCallback owner;

    @Override
    public void onProgress(PendingRecord pendingRecord, PaymentMethod paymentMethod, int party, String concept, double total, double amount) {
        this.owner.fragment.payPartial(paymentMethod, amount);
        if (this.owner.listener != null) {
            this.owner.listener.onProgress(pendingRecord, paymentMethod, party, concept, total, amount);
        }
    }

    CobroProgressListener(PaymentCallback paymentCallback) {
        this.owner = paymentCallback;
    }
}
