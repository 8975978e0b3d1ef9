package com.bratatix.tpvand2;

import android.view.View;

/** Arranges the tables of the zone in a grid (beta2025_salas). */
class GridClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    GridClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        owner.arrangeGrid();
    }
}
