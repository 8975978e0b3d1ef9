package com.bratatix.tpvand2;

import android.view.View;

/** Copies (or, pressed again, drops) the style of the selected item of beta2025_salas. */
class CopyClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    CopyClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        owner.copyStyle();
    }
}
