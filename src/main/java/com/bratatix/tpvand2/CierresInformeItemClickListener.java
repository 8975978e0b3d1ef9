package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/** Marks the tapped closing in the report. */
class CierresInformeItemClickListener implements AdapterView.OnItemClickListener {
    final informe_cierres_de_caja owner;

    CierresInformeItemClickListener(informe_cierres_de_caja owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.cuentasList.setItemChecked(position, true);
    }
}
