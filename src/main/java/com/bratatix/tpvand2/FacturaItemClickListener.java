/*
 * Selecting an invoice row stores the value in its column 1 as the current invoice, loads that
 * invoice's simplified invoices and redraws both lists.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

class FacturaItemClickListener implements AdapterView.OnItemClickListener {
    final facturascompletas owner;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.facturaId = facturascompletas.invoiceRows[position][1];
        this.owner.selectedFacturaId = facturascompletas.invoiceRows[position][1];
        this.owner.facturaId = facturascompletas.invoiceRows[position][1];
        this.owner.facturaCount = position;
        // Loading happens before both adapters are notified, so each list redraws with the new
        // selection's data.
        this.owner.loadSimplifiedInvoices();
        ((BaseAdapter) this.owner.simplifiedListView.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) this.owner.invoiceListView.getAdapter()).notifyDataSetChanged();
    }

    FacturaItemClickListener(facturascompletas owner) {
        this.owner = owner;
    }
}
