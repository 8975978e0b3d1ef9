package com.bratatix.tpvand2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.billing.PaymentMethodType;

/**
 * Type field of fcobro: the "uses peripheral" check is offered only for the automatic cash drawer
 * and card-terminal types, as when the row is loaded.
 */
class TipoTextWatcher implements TextWatcher {
    final fcobro owner;

    TipoTextWatcher(fcobro owner) { this.owner = owner; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        if (Database.simplifiedMode) return;
        String tipo = s.toString();
        boolean peripheral = tipo.equals("" + PaymentMethodType.CAJON_AUTOMATICO.value) || tipo.equals("" + PaymentMethodType.DORREVEX.value);
        owner.usaPerifericoCheck.setVisibility(peripheral ? View.VISIBLE : View.INVISIBLE);
    }
}
