package com.bratatix.tpvand2;

import android.view.View;

/** Adds a floor object to the zone open in beta2025_salas. */
class NewObjectClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    NewObjectClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        owner.newObject();
    }
}
