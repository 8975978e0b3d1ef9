package com.bratatix.tpvand2;

import android.view.View;

/**
 * Opens the table-layout editor on the zone being edited.
 */
class SalaDesignClickListener implements View.OnClickListener {
    final sala owner;

    SalaDesignClickListener(sala owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { android.content.Intent i = new android.content.Intent(owner, beta2025_salas.class); i.putExtra("id_sala", owner.salaId); owner.startActivity(i); }
}
