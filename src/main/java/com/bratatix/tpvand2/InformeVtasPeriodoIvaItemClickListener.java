/*
 * Item-click listener for the period VAT sales report whose handler is empty, so tapping a row has
 * no effect.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class InformeVtasPeriodoIvaItemClickListener implements AdapterView.OnItemClickListener {
    final informe_vtasperiodoiva owner;

    InformeVtasPeriodoIvaItemClickListener(final informe_vtasperiodoiva owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
    }
}
