package com.bratatix.tpvand2;

import android.view.View;

/**
 * Opens the table-layout editor on the zone being edited (named, not linked, so the room editor
 * builds while beta2025_salas is still left out).
 */
class SalaDesignClickListener implements View.OnClickListener {
    final sala owner;

    SalaDesignClickListener(sala owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { android.content.Intent i = new android.content.Intent().setClassName(owner, "com.bratatix.tpvand2.beta2025_salas"); i.putExtra("id_sala", owner.salaId); owner.startActivity(i); }
}
