package com.bratatix.tpvand2;

import android.view.View;

/** Long press on a table of beta2025_salas: consumed while a drag has moved it, so no click follows. */
class TableLongClickListener implements View.OnLongClickListener {
    final beta2025_salas screen;

    TableLongClickListener(beta2025_salas screen) { this.screen = screen; }

    @Override
    public boolean onLongClick(View v) { return screen.hasChanges; }
}
