/*
 * Click handler that opens the options menu of its cliente screen.
 */
package com.bratatix.tpvand2;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
	final cliente owner;
	@Override public void onClick(View view) {
		owner.mostrarMenuOpciones();
	}
	MenuClickListener(cliente owner) { this.owner = owner; }
}
