package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking a table in the list does what a tap on it in the map does.
 */
class MesaItemClickListener implements AdapterView.OnItemClickListener {
    final selecmesa owner;

    MesaItemClickListener(selecmesa owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new MesaClickListener(owner, position).onClick(view);
    }
}
