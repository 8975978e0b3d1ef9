package com.bratatix.tpvand2;

import android.view.View;

/** Applies the selected table's style to the other tables of the zone (beta2025_salas). */
class ApplyStyleClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    ApplyStyleClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        owner.applyTableStyle();
    }
}
