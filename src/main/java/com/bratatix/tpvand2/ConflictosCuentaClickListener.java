package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Selects an account in conflict and shows its lines. */
class ConflictosCuentaClickListener implements AdapterView.OnItemClickListener {
    final conflictos at;

    ConflictosCuentaClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        at.cuentaIndex = position;
        at.cuentaSelected = conflictos.cuentas[position][0];
        at.cuentaSelectedView = conflictos.cuentas[position][1];
        at.loadLineas(conflictos.cuentas[position][1]);
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
