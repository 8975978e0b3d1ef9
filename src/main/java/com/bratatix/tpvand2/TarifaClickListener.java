package com.bratatix.tpvand2;

import android.view.View;

import app.model.ConstantTable;

class TarifaClickListener implements View.OnClickListener {
    final pendientes owner;

    @Override
    public void onClick(View v) {
        this.owner.ratePanel.setVisibility(8);
        pendientes.currentRate = "3";
        pendientes.selectedRate = "3";
        pendientes.rateChanged = true;
        // The indicator shows "TF3", and its length, 3, is passed along.
        pendientes.setIndicator(pendientes.indicatorView, "TF" + pendientes.currentRate, "TARIFA", ("TF" + pendientes.currentRate).length(), false);
        // The rate always changes; prices are recalculated only if the configuration asks for it.
        if (ConstantTable.changePricesOnRateChange.getBoolean()) {
            pendientes.recalculatePrices();
        }
    }

    TarifaClickListener(pendientes owner) {
        this.owner = owner;
    }
}
