package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long-click handler for the table-check list. It returns true, which consumes the long press so
 * that no regular item click follows it.
 */
class TableItemLongClickListener implements  AdapterView.OnItemLongClickListener {
    final comprobar_tablas owner;
	
		TableItemLongClickListener(comprobar_tablas owner){this.owner=owner;}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {

			String borrarCampo = owner.tableRows[position][2];

			return true;
		}

}
