package com.bratatix.tpvand2;

import android.view.View;

/**
 * Adds a new zone and loads it into the editor.
 */
class SalaNewClickListener implements View.OnClickListener {
    final sala owner;

    SalaNewClickListener(sala owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.createSala(); }
}
