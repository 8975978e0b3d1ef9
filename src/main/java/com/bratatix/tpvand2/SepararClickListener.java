package com.bratatix.tpvand2;

import android.view.View;

import com.bratatix.loomis.R;

/**
 * Toggles split mode: the next table tapped is separated from the table it was joined to.
 */
class SepararClickListener implements View.OnClickListener {
    final selecmesa owner;

    SepararClickListener(selecmesa owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.mesaOpen = !owner.mesaOpen;
        pendientes.joiningTables = false;
        owner.uniteButton.setBackgroundResource(R.drawable.est_boton01);
        owner.separateButton.setBackgroundResource(owner.mesaOpen ? R.drawable.est_boton_activado : R.drawable.est_boton01);
    }
}
