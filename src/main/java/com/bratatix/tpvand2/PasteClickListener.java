package com.bratatix.tpvand2;

import android.view.View;

/** Pastes the held style on the selected item of its kind in beta2025_salas. */
class PasteClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    PasteClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        if (owner.copiedStyle == null) return;
        if (owner.copiedStyle.table ? owner.selectedTable >= 0 : owner.selectedObject >= 0) owner.pasteStyle();
    }
}
