/*
 * Click handler tied to an informe_cierres_de_caja screen; its onClick does nothing.
 */
package com.bratatix.tpvand2;

import android.view.View;

class CierresClickListener implements View.OnClickListener {
	final informe_cierres_de_caja owner;
	@Override public void onClick(View view) {
	}
	CierresClickListener(informe_cierres_de_caja owner) { this.owner = owner; }
}
