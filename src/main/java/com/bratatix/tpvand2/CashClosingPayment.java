package com.bratatix.tpvand2;

import app.model.PaymentMethod;

/** The sales of one payment method in a closing of the closings report. */
class CashClosingPayment {
    final informe_cierres_de_caja owner;
    PaymentMethod method;
    double amount;

    CashClosingPayment(informe_cierres_de_caja owner) {
        this.owner = owner;
    }
}
