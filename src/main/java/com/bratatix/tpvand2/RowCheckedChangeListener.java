/*
 * Check-box listener for one list row. It writes "1" when ticked or "0" when cleared into column 1
 * of that row of the owner activity's itemRows.
 */
package com.bratatix.tpvand2;

import android.widget.CompoundButton;

class RowCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final RowBindingOwner owner;
    /**
     * The row index is fixed at creation, so a recycled view needs a new listener for its new
     * position.
     */
    final int row;

    RowCheckedChangeListener(RowBindingOwner owner, int row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.owner.activity.itemRows[this.row][1] = "1";
        } else {
            this.owner.activity.itemRows[this.row][1] = "0";
        }
    }
}
