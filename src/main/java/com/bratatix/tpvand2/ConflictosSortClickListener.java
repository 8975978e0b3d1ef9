package com.bratatix.tpvand2;

import android.view.View;

/**
 * Sorts by proveedor, with fecha_fin breaking ties, and reloads the list.
 */
class ConflictosSortClickListener implements View.OnClickListener
{
    final conflictos at;
    
    @Override
    public void onClick(final View v) {
        this.at.order_by = "proveedor, fecha_fin";
        this.at.loadCuentas();
    }
    
    ConflictosSortClickListener(final conflictos at) {
        this.at = at;
    }
}
