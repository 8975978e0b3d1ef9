package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Selects a closed ticket and shows its lines. */
class AccountClickListener implements AdapterView.OnItemClickListener {
	final ticketscerrados owner;

	AccountClickListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] row = ticketscerrados.accountRows[position];
		owner.selectedIndex = position;
		owner.selectedAccountId = row[1];
		owner.selectedAccountNumber = row[1];
		owner.selectedDate = row[10];
		owner.alreadyInvoiced = !"0".equals(row[24]);
		owner.loadLines(row[1]);
		((BaseAdapter) owner.accountsList.getAdapter()).notifyDataSetChanged();
	}
}
