package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratatix.loomis.R;

/**
 * A row of the actions report: loads the lines of that action (logged lines, or the account's
 * lines) into the lower list. In the sold articles report a row starts no action.
 */
class ActuacionesItemClickListener implements AdapterView.OnItemClickListener {
	final informe_actuaciones owner;
	ActuacionesItemClickListener(informe_actuaciones owner) { this.owner = owner; }
	ActuacionesItemClickListener(informe_articulos_vendidos report) { this.owner = null; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner == null || position >= owner.rows.length) return;
		String[] r = owner.rows[position];
		owner.loadLineDetails(PrinterHelper.nullToEmpty(r[0]), PrinterHelper.nullToEmpty(r[9]), PrinterHelper.nullToEmpty(r[1]));
		((BaseAdapter) ((ListView) owner.findViewById(R.id.list_lineas)).getAdapter()).notifyDataSetChanged();
	}
}
