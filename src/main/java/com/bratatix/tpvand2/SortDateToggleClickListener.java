/*
 * Toggles the cierresanteriores sort on FECHA_INT. Switching from another column starts in
 * descending order, and each repeat click flips between DESC and the default order. The rows are
 * then reloaded.
 */
package com.bratatix.tpvand2;

import android.view.View;

class SortDateToggleClickListener implements View.OnClickListener {
    final cierresanteriores owner;

    SortDateToggleClickListener(cierresanteriores owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.sortColumn.equals("FECHA_INT")) {
            if (this.owner.sortOrder.equals("DESC")) {
                this.owner.sortOrder = "";
            } else {
                this.owner.sortOrder = "DESC";
            }
        } else {
            this.owner.sortColumn = "FECHA_INT";
            this.owner.sortOrder = "DESC";
        }
        // Gives "FECHA_INT DESC", or "FECHA_INT " with a trailing space when the direction is
        // cleared.
        this.owner.orderBy = this.owner.sortColumn + " " + this.owner.sortOrder;
        this.owner.loadRows();
    }
}
