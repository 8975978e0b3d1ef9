/*
 * Stores a checkbox's state in column 2 of the owner's rows table for the row index fixed at
 * construction, writing 1 when the box is checked and 0 when it is cleared.
 */
package com.bratatix.tpvand2;

import android.widget.CompoundButton;

class RowCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ListAdapterOwner owner;
    final int rowIndex;

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            owner.owner.rows[this.rowIndex][2] = "1";
        } else {
            owner.owner.rows[this.rowIndex][2] = "0";
        }
    }

    RowCheckListener(ListAdapterOwner owner, int rowIndex) {
        this.owner = owner;
        this.rowIndex = rowIndex;
    }
}
