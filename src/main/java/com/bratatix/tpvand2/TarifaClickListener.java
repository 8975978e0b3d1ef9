package com.bratatix.tpvand2;

import android.view.View;

import app.model.ConstantTable;

class TarifaClickListener implements View.OnClickListener {
    final pendientes owner;
    /** The tariff of its button, "1" to "5". */
    final String rate;

    @Override
    public void onClick(View v) {
        this.owner.ratePanel.setVisibility(View.GONE);
        pendientes.currentRate = rate;
        pendientes.selectedRate = rate;
        pendientes.rateChanged = true;
        // The indicator shows "TF" and the number, e.g. "TF3", and its length, 3, is passed along.
        pendientes.setIndicator(pendientes.indicatorView, "TF" + pendientes.currentRate, "TARIFA", ("TF" + pendientes.currentRate).length(), false);
        // The rate always changes; prices are recalculated only if the configuration asks for it.
        if (ConstantTable.changePricesOnRateChange.getBoolean()) {
            pendientes.recalculatePrices();
        }
    }

    TarifaClickListener(pendientes owner, String rate) {
        this.owner = owner;
        this.rate = rate;
    }
}
