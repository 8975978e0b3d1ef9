package com.bratatix.tpvand2;

import android.view.View;

/** Long press on a floor object of beta2025_salas: consumed while a drag has moved it, so no click follows. */
class ObjectLongClickListener implements View.OnLongClickListener {
    final beta2025_salas screen;

    ObjectLongClickListener(beta2025_salas screen) { this.screen = screen; }

    @Override
    public boolean onLongClick(View v) { return screen.hasChanges; }
}
