package com.bratatix.tpvand2;

import android.view.View;

/**
 * Selects the table at index and runs the screen's action on it (open, pick, join or split).
 */
class MesaClickListener implements View.OnClickListener {
    final selecmesa owner;
    final int index;

    MesaClickListener(selecmesa owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        owner.selectedMesaIndex = index;
        owner.mesaLabel.setText(owner.mesasData[index][1]);
        owner.onMesaAction();
    }
}
