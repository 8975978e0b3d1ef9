package com.bratatix.tpvand2;

import android.view.View;

/** Creates a new zone in beta2025_salas and shows its empty canvas. */
class NewZoneClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    NewZoneClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        owner.selectedTable = -1;
        owner.selectedObject = -1;
        owner.newZone();
        owner.loadObjects(owner.salaId);
        owner.loadTables(owner.salaId);
    }
}
