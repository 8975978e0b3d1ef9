package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/** Keeps "payment method active on this station" in column 3 of the row: "1" checked, "0" not. */
class PuestosCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PuestosFormasCobroAdapter adapter;
    final int position;

    PuestosCheckedListener(PuestosFormasCobroAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.cobro.puestosData[position][3] = isChecked ? "1" : "0";
    }
}
