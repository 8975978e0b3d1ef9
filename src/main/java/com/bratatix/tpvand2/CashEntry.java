package com.bratatix.tpvand2;

import java.util.Date;
import java.util.Map;

import app.model.PaymentMethod;

/**
 * One account (p1011997 row) of the closing screen, with its payments per payment method.
 */
class CashEntry {
    final cierrecaja owner;
    int nParte;
    String serieNumero;
    Date fechaFin;
    String zona;
    String mesa;
    String observaciones;
    String cliente;
    String operario;
    int idPuesto;
    double total;
    boolean tipoUno;
    int comensales;
    String idCobro;
    Map<PaymentMethod, PaymentSummary> cobros;

    CashEntry(cierrecaja owner) {
        this.owner = owner;
    }
}
