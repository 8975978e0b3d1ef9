package com.bratatix.tpvand2;

import android.text.Editable;
import android.text.TextWatcher;

/** In a barcode row, as in the header, price 1 is copied into prices 2 to 5. */
class BarcodePriceWatcher implements TextWatcher {
    final BarcodeRowAdapter adapter;
    final BarcodeRowHolder row;

    BarcodePriceWatcher(BarcodeRowAdapter adapter, BarcodeRowHolder row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        row.price2.setText(s);
        row.price3.setText(s);
        row.price4.setText(s);
        row.price5.setText(s);
    }
}
