package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/** Marks the tapped closing in the list. */
class CierresAnterioresItemClickListener implements AdapterView.OnItemClickListener {
	final cierresanteriores owner;
	CierresAnterioresItemClickListener(cierresanteriores owner) { this.owner = owner; }
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.listView.setItemChecked(position, true);
	}
}
