package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class AccountLongClickListener implements AdapterView.OnItemLongClickListener {
	final ticketscerrados owner;

	AccountLongClickListener(ticketscerrados owner) { this.owner = owner; }

	@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return owner.onItemLongClick(view, position, id);
	}
}
