package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/**
 * Mirrors the check box of row i into column 0 of cliente.facturaRows: "1" when checked, "0" when
 * not.
 */
class FilaFrasCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FilaFrasAdapter owner;
    final int i;

    FilaFrasCheckListener(FilaFrasAdapter owner, int i) {
        this.owner = owner;
        this.i = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        cliente.facturaRows[i][0] = isChecked ? "1" : "0";
    }
}
