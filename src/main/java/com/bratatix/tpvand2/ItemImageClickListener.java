package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Picks an image for the selected table (result 410) or floor object (result 400) of beta2025_salas. */
class ItemImageClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    ItemImageClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        int request = owner.selectedTable >= 0 ? 410 : owner.selectedObject >= 0 ? 400 : -1;
        if (request < 0) return;
        owner.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), request);
    }
}
