package com.bratatix.tpvand2;

import android.view.View;

/** Adds a table to the zone open in beta2025_salas. */
class NewTableClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    NewTableClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        owner.newTable();
    }
}
