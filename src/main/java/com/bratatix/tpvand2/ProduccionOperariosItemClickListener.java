/*
 * Item click handler for the informe_produccion_operarios01 list; tapping a row does nothing.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class ProduccionOperariosItemClickListener implements AdapterView.OnItemClickListener {	
	final informe_produccion_operarios01 owner;
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
	ProduccionOperariosItemClickListener(informe_produccion_operarios01 owner) { this.owner = owner; }
}
