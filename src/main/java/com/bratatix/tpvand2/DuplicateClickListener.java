package com.bratatix.tpvand2;

import android.view.View;

/** Duplicates the selected table or floor object of beta2025_salas. */
class DuplicateClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    DuplicateClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        owner.duplicateItem("");
    }
}
