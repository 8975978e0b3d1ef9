/*
 * Reorders the conflict list by PROVEEDOR and then by end date, then reloads it.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ConflictosSortClickListener implements View.OnClickListener
{
    final conflictos owner;
    
    @Override
    public void onClick(final View v) {
        // loadCuentas appends this text verbatim after "order by", so it must be valid column SQL.
        this.owner.order_by = "proveedor, fecha_fin";
        this.owner.loadCuentas();
    }
    
    ConflictosSortClickListener(final conflictos owner) {
        this.owner = owner;
    }
}
