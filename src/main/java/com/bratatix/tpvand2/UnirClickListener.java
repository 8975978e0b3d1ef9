package com.bratatix.tpvand2;

import android.view.View;

import com.bratatix.loomis.R;

/**
 * Toggles join mode: the next two tables tapped are joined into one account.
 */
class UnirClickListener implements View.OnClickListener {
    final selecmesa owner;

    UnirClickListener(selecmesa owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        pendientes.joiningTables = !pendientes.joiningTables;
        owner.mesaOpen = false;
        owner.separateButton.setBackgroundResource(R.drawable.est_boton01);
        owner.uniteButton.setBackgroundResource(pendientes.joiningTables ? R.drawable.est_boton_activado : R.drawable.est_boton01);
    }
}
