package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;

class SortToggleClickListener implements View.OnClickListener {
    final cierrecaja owner;

    SortToggleClickListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Repeat clicks flip between DESC and ascending; arriving from another sort always starts
        // at DESC.
        if (this.owner.sortColumns.equals("NOM_MESA, fecha_fin")) {
            if (this.owner.sortDirection.equals("DESC")) {
                this.owner.sortDirection = "";
            } else {
                this.owner.sortDirection = "DESC";
            }
        } else {
            this.owner.sortColumns = "NOM_MESA, fecha_fin";
            this.owner.sortDirection = "DESC";
        }
        // Direction applies to NOM_MESA only, giving e.g. "NOM_MESA DESC , fecha_fin".
        this.owner.orderBy = "NOM_MESA " + this.owner.sortDirection + " , fecha_fin";
        this.owner.sortChanged = true;
        this.owner.loadTickets();
        ((BaseAdapter) this.owner.ticketsList.getAdapter()).notifyDataSetChanged();
    }
}
