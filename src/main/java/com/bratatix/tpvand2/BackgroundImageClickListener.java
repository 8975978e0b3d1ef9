package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Picks the background image of the zone open in beta2025_salas (result 100). */
class BackgroundImageClickListener implements View.OnClickListener {
    final beta2025_salas owner;

    BackgroundImageClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onClick(View view) {
        owner.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 100);
    }
}
