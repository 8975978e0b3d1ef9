package com.bratatix.tpvand2;

import android.view.View;

/** Selects one floor object of the beta2025_salas canvas; a held object style can then be pasted on it. */
class ObjectClickListener implements View.OnClickListener {
    final beta2025_salas screen;
    final int index;

    ObjectClickListener(beta2025_salas screen, int index) { this.screen = screen; this.index = index; }

    @Override
    public void onClick(View v) {
        screen.selectedTable = -1;
        screen.selectObject(index);
        screen.pasteButton.setVisibility(screen.copiedStyle != null && !screen.copiedStyle.table ? View.VISIBLE : View.GONE);
    }
}
