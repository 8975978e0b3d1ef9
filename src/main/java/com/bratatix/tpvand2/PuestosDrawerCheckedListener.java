package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/** Keeps "open the cash drawer" in column 6 of the row: "1" checked, "0" not. */
class PuestosDrawerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PuestosFormasCobroAdapter adapter;
    final int position;

    PuestosDrawerCheckedListener(PuestosFormasCobroAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.cobro.puestosData[position][6] = isChecked ? "1" : "0";
    }
}
