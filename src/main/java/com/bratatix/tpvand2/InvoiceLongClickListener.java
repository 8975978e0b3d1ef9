package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class InvoiceLongClickListener implements AdapterView.OnItemLongClickListener {
	final facturascompletas owner;

	InvoiceLongClickListener(facturascompletas owner) { this.owner = owner; }

	@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return owner.onItemLongPress(view, position, id);
	}
}
