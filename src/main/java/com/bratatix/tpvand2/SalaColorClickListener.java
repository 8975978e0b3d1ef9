package com.bratatix.tpvand2;

import android.view.View;

/**
 * Picks the colour of the zone.
 */
class SalaColorClickListener implements View.OnClickListener {
    final sala owner;

    SalaColorClickListener(sala owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { new ColorPicker(owner, owner.colorField, owner.colorField, true, owner).launchDialog(); }
}
