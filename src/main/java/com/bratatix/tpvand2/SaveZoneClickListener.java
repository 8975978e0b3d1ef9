package com.bratatix.tpvand2;

import android.view.View;

/** Saves the zone name, background and the place and size of its tables and objects (beta2025_salas). */
class SaveZoneClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    SaveZoneClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        owner.saveTables("");
        owner.saveObjects("");
        app.ui.ToastUtils.showToast("GUARDADO");
    }
}
