/*
 * Save click handler for beta2025_salas. It calls saveTables and then saveObjects, in that order,
 * each with an empty string.
 */
package com.bratatix.tpvand2;

import android.view.View;

class SalasSaveClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    SalasSaveClickListener(beta2025_salas owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.saveTables("");
        this.owner.saveObjects("");
    }
}
