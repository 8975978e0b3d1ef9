package com.bratatix.tpvand2;

import android.widget.BaseAdapter;

import app.model.AccountLine;
import app.util.ParseUtils2;

/** Stores the diners (KILOMETROS) typed for the selected closed ticket. */
class DinersListener implements AmountEntryListener {
	final ticketscerrados owner;

	DinersListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onAmountEntered(String texto, String ventana, AccountLine line, int fila) {
		int comensales = ParseUtils2.parseIntLenient(texto, -1);
		if (comensales < 0 || owner.selectedAccountId.equals("0")) return;
		DatabaseHelper.execute("UPDATE p1011997 SET KILOMETROS=" + comensales + " WHERE N_PARTE=" + owner.selectedAccountNumber);
		ticketscerrados.accountRows[owner.selectedIndex][20] = "" + comensales;
		((BaseAdapter) owner.accountsList.getAdapter()).notifyDataSetChanged();
	}
}
