package app.payment;

import app.model.PaymentMethod;

/**
 * Receives the payment method, party, concept, amount, delivered amount and print flag chosen on
 * AnotarPagoCobroFragment, or its cancel.
 */
public interface PaymentListener {
    void onPaymentSelected(PaymentMethod method, int partyId, String concept, double amount, double delivered, boolean print);

    void onCancel();
}
