package com.bratatix.tpvand2;

import android.view.View;
import android.widget.EditText;

/** A price left empty becomes 0 when it loses focus. */
class BarcodePriceFocusListener implements View.OnFocusChangeListener {
    final BarcodeRowAdapter adapter;

    BarcodePriceFocusListener(BarcodeRowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) adapter.articulos.fixEmptyField((EditText) v);
    }
}
