package com.bratatix.tpvand2;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Shows the table list when checked and the room map when not.
 */
class SelecMesaViewToggleListener implements CompoundButton.OnCheckedChangeListener {
    final selecmesa owner;

    SelecMesaViewToggleListener(selecmesa owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        owner.mapLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
        owner.mesasContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
