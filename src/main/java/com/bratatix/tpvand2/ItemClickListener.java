package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/** Item clicks on the sales per operator list are received and ignored. */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final informe_operarios1 owner;
	ItemClickListener(informe_operarios1 owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
