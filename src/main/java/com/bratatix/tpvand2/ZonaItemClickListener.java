package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the room picked in the list. The "!!NUEVA!!" row (id 0) shows no tables.
 */
class ZonaItemClickListener implements AdapterView.OnItemClickListener {
    final selecmesa owner;

    ZonaItemClickListener(selecmesa owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedZonaIndex = position;
        owner.selectedMesaIndex = 0;
        owner.mesaLabel.setText(owner.zonasData[position][1]);
        // Bar-type rooms (tipo 1) have no table to pick.
        owner.seleccionarButton.setEnabled(!"1".equals(owner.zonasData[position][2]));
        owner.loadObjetos(owner.zonasData[position][0]);
        owner.loadMesas(owner.zonasData[position][0]);
    }
}
