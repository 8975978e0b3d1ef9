package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** A row of the tables list of beta2025_salas selects that item on the canvas. */
class TablesListClickListener implements AdapterView.OnItemClickListener {
    final beta2025_salas owner;

    TablesListClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedObject = -1;
        owner.showSelectionHandles(position, true);
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
