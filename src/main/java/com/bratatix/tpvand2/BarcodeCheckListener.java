package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/** Stores a barcode row's tick in column 13 ("1" ticked, "0" not). */
class BarcodeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BarcodeRowAdapter adapter;
    final int position;

    BarcodeCheckListener(BarcodeRowAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        adapter.articulos.fracciones[position][13] = checked ? "1" : "0";
    }
}
