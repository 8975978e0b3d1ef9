package com.bratatix.tpvand2;

import android.view.View;

import filters.FilterDialog;

/** Filters the closed tickets (series, numbers, amounts, text, dates) and lists them again. */
class SearchAccountsListener implements View.OnClickListener {
	final ticketscerrados owner;

	SearchAccountsListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		new FilterDialog(owner, owner.accountFilter, "TICKETS_CERRADOS", owner::reloadAccounts).show();
	}
}
