package com.bratatix.tpvand2;

import android.view.View;
import android.widget.EditText;

/**
 * When the extra-height field of a station row loses focus, its text goes to column 4 of the row
 * whose position is in the field's tag.
 */
class PuestosFocusChangeListener implements View.OnFocusChangeListener {
    final PuestosFormasCobroAdapter adapter;

    PuestosFocusChangeListener(PuestosFormasCobroAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            int position = (Integer) v.getTag();
            adapter.cobro.puestosData[position][4] = ((EditText) v).getText().toString();
        }
    }
}
