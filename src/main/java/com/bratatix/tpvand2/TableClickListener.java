package com.bratatix.tpvand2;

import android.view.View;

/** Selects one table of the beta2025_salas canvas; a held table style can then be pasted on it. */
class TableClickListener implements View.OnClickListener {
    final beta2025_salas screen;
    final int index;

    TableClickListener(beta2025_salas screen, int index) { this.screen = screen; this.index = index; }

    @Override
    public void onClick(View v) {
        screen.selectedObject = -1;
        screen.showSelectionHandles(index, true);
        screen.pasteButton.setVisibility(screen.copiedStyle != null && screen.copiedStyle.table ? View.VISIBLE : View.GONE);
    }
}
