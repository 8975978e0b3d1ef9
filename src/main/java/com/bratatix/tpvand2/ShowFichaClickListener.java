/*
 * Hides the invoices and debts panels and shows the record and footer panels. When DatabaseHelper
 * is enabled, it also clears nPartesEnlazados.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ShowFichaClickListener implements View.OnClickListener {
	final cliente c;
	@Override public void onClick(View view) {
		c.layFacturas.setVisibility(View.GONE);
		c.layDeudas.setVisibility(View.GONE);
		c.layFicha.setVisibility(View.VISIBLE);
		c.layPie.setVisibility(View.VISIBLE);
		
		if(DatabaseHelper.enabled){
			c.nPartesEnlazados.clear();
		}
	}
	ShowFichaClickListener(cliente c) {this.c = c;}
}
