/*
 * Opens the denomination-count dialog for the cash close, starting from the owner's last counted
 * amounts. On confirmation, the amounts replace monedasContado and their sum is shown in the
 * counted input.
 */
package com.bratatix.tpvand2;

import android.view.View;

import cash.CashTotals;

import com.bratatix.tpvand2.dialogs.CierreCajonDenominacionesDialog;

class DenominacionesDialogClickListener implements View.OnClickListener {
    final cierrecaja owner;

    DenominacionesDialogClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        cierrecaja cierrecaja = this.owner;
        // Counts the drawer by denominations; the total goes to the counted field.
        new CierreCajonDenominacionesDialog(cierrecaja, cierrecaja.monedasContado, (cancelled, amounts) -> {
            // A cancel leaves both the stored amounts and the input text unchanged.
            if (cancelled) return;
            cierrecaja.monedasContado = amounts;
            // The sum is divided by 100.0 before formatting, so a sum of 12345 is shown as 123.45
            // through importeFormat.
            cierrecaja.contadoInput.setText(cierrecaja.importeFormat.format(CashTotals.sum(amounts) / 100.0));
        }).show();
    }
}
