/*
 * Receives the user's payment choice and records it as a collection or a payment through
 * PagoCobroRecorder. Its fields are read back by the two progress listeners it creates, which
 * apply each partial amount to the fragment and relay it to the optional outer listener.
 */
package app.backup;

import androidx.fragment.app.FragmentActivity;

import app.model.PaymentMethod;

import com.bratatix.tpvand2.fragments.AnotarPagoCobroFragment;

import app.payment.OperationMode;
import app.payment.PaymentListener;

class PaymentCallback implements PaymentListener {
    final OperationMode mode;
    final FragmentActivity activity;
    final boolean allowPartial;
    final AnotarPagoCobroFragment fragment;
    final PagoCobroListener listener;

    @Override
    public void onCancel() {
    }

    @Override
    public void onPaymentSelected(PaymentMethod paymentMethod, int party, String concept, double amount, double delivered, boolean print) {
        // Only MODO_COBRO goes to registerCobro with a CobroProgressListener; any other mode is
        // treated as a payment.
        if (this.mode == OperationMode.MODO_COBRO) {
            PagoCobroRecorder.registerCobro(this.activity, this.allowPartial, paymentMethod, party, concept, amount, delivered, print, new CobroProgressListener(this));
        } else {
            PagoCobroRecorder.registerPago(this.activity, this.allowPartial, paymentMethod, party, concept, amount, delivered, print, new PaymentProgressListener(this));
        }
    }

    PaymentCallback(OperationMode operationMode, FragmentActivity fragmentActivity, boolean allowPartial, AnotarPagoCobroFragment anotarPagoCobroFragment, PagoCobroListener progressListener) {
        this.mode = operationMode;
        this.activity = fragmentActivity;
        this.allowPartial = allowPartial;
        this.fragment = anotarPagoCobroFragment;
        this.listener = progressListener;
    }
}
