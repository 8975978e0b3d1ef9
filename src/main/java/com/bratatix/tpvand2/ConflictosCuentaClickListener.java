package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Selects an account in conflict and shows its lines. */
class ConflictosCuentaClickListener implements AdapterView.OnItemClickListener {
    final conflictos owner;

    ConflictosCuentaClickListener(final conflictos owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.cuentaIndex = position;
        owner.cuentaSelected = conflictos.cuentas[position][0];
        owner.cuentaSelectedView = conflictos.cuentas[position][1];
        owner.loadLineas(conflictos.cuentas[position][1]);
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
