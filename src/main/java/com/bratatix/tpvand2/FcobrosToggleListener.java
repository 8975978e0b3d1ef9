/*
 * Stores a toggle's state for form row i in the formas table of the adapter's activity. Column 1
 * gets "1" when the toggle is checked and "0" when it is not.
 */
package com.bratatix.tpvand2;

import android.widget.CompoundButton;

class FcobrosToggleListener
        implements CompoundButton.OnCheckedChangeListener {

    final int i;
    final FormasAdapter adapter;

    FcobrosToggleListener(FormasAdapter adapter, int i) {
        this.adapter = adapter;
        this.i = i;
    }

    // toggle button para selección del forma
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked)
            adapter.activity.formas[i][1] = "1";
        else
            adapter.activity.formas[i][1] = "0";
    }
}
