package com.bratatix.tpvand2;

import android.view.View;

/**
 * Saves the zone and closes the editor.
 */
class SalaSaveClickListener implements View.OnClickListener {
    final sala owner;

    SalaSaveClickListener(sala owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.saveSala(); owner.finish(); }
}
