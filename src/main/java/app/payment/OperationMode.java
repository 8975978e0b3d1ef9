package app.payment;

/**
 * Whether a cash movement is money coming in (a charge) or going out (a payment).
 */
public enum OperationMode {
    MODO_COBRO,
    MODO_PAGO
}
