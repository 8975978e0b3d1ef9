package com.bratatix.tpvand2;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.ParseUtils2;
import cash.CashTotals;

/** A typed counted amount drops the counted denominations that no longer match it, and the difference is recalculated. */
class ContadoTextWatcher implements TextWatcher {
    final cierrecaja owner;

    ContadoTextWatcher(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (owner.monedasContado != null
            && Math.abs(CashTotals.sum(owner.monedasContado) / 100.0 - ParseUtils2.parseDoubleOrDefault(s.toString(), 0.0)) > 0.001)
            owner.monedasContado = null;
        owner.recalcularDescuadre();
    }
}
