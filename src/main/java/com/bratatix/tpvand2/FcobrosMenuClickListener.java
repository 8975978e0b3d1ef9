package com.bratatix.tpvand2;

import android.view.View;

/**
 * Shows the sort menu of fcobros.
 */
class FcobrosMenuClickListener implements View.OnClickListener {
    final fcobros owner;

    FcobrosMenuClickListener(fcobros owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.showSortMenu(); }
}
