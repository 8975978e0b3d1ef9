/*
 * Maps a toggle's checked state onto the pendientes filter: checked calls setFilterState(true,
 * false) and unchecked calls setFilterState(false, true), so the two flags are always passed as
 * opposites.
 */
package com.bratatix.tpvand2;

import android.widget.CompoundButton;

class PendingToggleListener implements CompoundButton.OnCheckedChangeListener {
    final pendientes screen;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            screen.setFilterState(true, false);
        } else {
            screen.setFilterState(false, true);
        }
    }

    PendingToggleListener(pendientes pendientes) {
        screen = pendientes;
    }
}
