/*
 * Stores a row checkbox's state in the static fcobros.formasData table. Column 1 of the row index
 * captured at construction gets "1" when the box is checked and "0" when it is not.
 */
package com.bratatix.tpvand2;

import android.widget.CompoundButton;

class FcobrosCheckListener
        implements CompoundButton.OnCheckedChangeListener {

    final int i;
    final FcobrosAdapter adapter;

    FcobrosCheckListener(FcobrosAdapter adapter, int i) {
        this.adapter = adapter;
        this.i = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked)
            fcobros.formasData[i][1] = "1";
        else
            fcobros.formasData[i][1] = "0";
    }
}
