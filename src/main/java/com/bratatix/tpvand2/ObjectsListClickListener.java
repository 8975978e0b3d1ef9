package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** A row of the objects list of beta2025_salas selects that item on the canvas. */
class ObjectsListClickListener implements AdapterView.OnItemClickListener {
    final beta2025_salas owner;

    ObjectsListClickListener(beta2025_salas owner) { this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedTable = -1;
        owner.selectObject(position);
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
