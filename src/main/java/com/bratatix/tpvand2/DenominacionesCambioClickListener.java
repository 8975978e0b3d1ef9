package com.bratatix.tpvand2;

import cash.CashTotals;

import com.bratatix.tpvand2.dialogs.CierreCajonDenominacionesDialog;

import android.view.View;

/** Counts the starting change by denominations; the total goes to the change field. */
class DenominacionesCambioClickListener implements View.OnClickListener {
    final cierrecaja owner;

    DenominacionesCambioClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        new CierreCajonDenominacionesDialog(owner, owner.monedasCambio, (cancelled, amounts) -> {
            if (cancelled) return;
            owner.monedasCambio = amounts;
            owner.cambioInput.setText(owner.importeFormat.format(CashTotals.sum(amounts) / 100.0));
        }).show();
    }
}
