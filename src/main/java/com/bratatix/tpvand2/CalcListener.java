package com.bratatix.tpvand2;

import android.view.View;
import android.view.Window;

import app.model.AccountLine;
import app.util.ParseUtils2;

/** Asks for the quantity that the one-unit buttons move; the typed amount shows on CALC. */
class CalcListener implements View.OnClickListener, AmountEntryListener {
	final traspasos_cuentas owner;

	CalcListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		AmountEntry entry = new AmountEntry(owner, "10", owner.calcTotal, null, this);
		entry.requestWindowFeature(Window.FEATURE_NO_TITLE);
		entry.show();
	}

	@Override public void onAmountEntered(String texto, String ventana, AccountLine line, int fila) {
		owner.mostrarCalculo(ParseUtils2.parseDoubleOrDefault(texto, 0.0));
	}
}
