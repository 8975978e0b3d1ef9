package com.bratatix.tpvand2;

import android.view.View;

/** Prints the listed clients. */
class PrintButtonListener implements View.OnClickListener {
	final clientes owner;

	PrintButtonListener(clientes owner) { this.owner = owner; }

	@Override public void onClick(View v) { owner.imprimeCuentaLista(""); }
}
