package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/** Stores a row's tick in column 1 of colores.matrix ("1" ticked, "0" not). */
class ColoresCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ColoresAdapter adapter;
    final int row;

    ColoresCheckListener(ColoresAdapter adapter, int row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        colores.matrix[row][1] = checked ? "1" : "0";
    }
}
