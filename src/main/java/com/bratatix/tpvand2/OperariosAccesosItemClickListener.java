package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click on an assigned permission: takes it from the operator and reloads both lists.
 */
class OperariosAccesosItemClickListener implements AdapterView.OnItemClickListener {
    final operarios owner;

    OperariosAccesosItemClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DatabaseHelper.execute("DELETE FROM accesos WHERE ID=" + Integer.parseInt(owner.accesosRows[position][0]));
        owner.loadPermisos();
        owner.loadAccesos();
    }
}
