/*
 * Watches the change-amount field on the cierrecaja closing screen. On each edit it drops counted
 * coin denominations that no longer add up to the typed amount, then recomputes the cash
 * discrepancy.
 */
package com.bratatix.tpvand2;

import android.text.Editable;
import android.text.TextWatcher;

import cash.CashTotals;
import app.ui.ToastUtils;
import app.util.ParseUtils2;

class CierreCajaTextWatcher
        implements TextWatcher {

    final cierrecaja activity;

    CierreCajaTextWatcher(cierrecaja owner) {
        activity = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

        // a changed amount no longer matches the counted denominations
        if (activity.monedasCambio!=null) {
            // The denominations are summed in cents and compared with the typed amount times 100,
            // rounded. For example, "12.50" gives 1250, and the denominations are kept only if
            // their sum is also 1250.
            long denominacionTotalEnCents = CashTotals.sum(activity.monedasCambio);
            String t0 = activity.cambioInput.getText().toString();
            // Text that does not parse counts as 0, so any nonzero denomination sum is then
            // discarded.
            if (denominacionTotalEnCents != Math.round(ParseUtils2.parseDoubleOrDefault(t0, 0D) * 100)) {
                ToastUtils.showToast("Cambiado importe cambio, descartando denominaciones...");
                activity.monedasCambio = null;
            }
        }

        try {

            // Errors from the recalculation are swallowed so typing is never interrupted.
            activity.recalcularDescuadre();
        } catch (Exception eo) {
            eo.toString();
        }

    }
}
