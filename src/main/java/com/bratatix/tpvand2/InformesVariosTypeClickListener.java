package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.Map;

/** A report type picked in informes_varios: its reports are listed and no report stays chosen. */
class InformesVariosTypeClickListener implements AdapterView.OnItemClickListener {
	final informes_varios owner;
	InformesVariosTypeClickListener(informes_varios owner) { this.owner = owner; }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.selectedIndex = position;
		owner.selectedPosition = -1;
		owner.reportName = null;
		owner.reportTitle = null;
		owner.reportTextView.setText("");
		owner.loadDetails((String) ((Map<?, ?>) parent.getItemAtPosition(position)).get("id"));
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
		if (owner.detailList.getAdapter() != null) ((BaseAdapter) owner.detailList.getAdapter()).notifyDataSetChanged();
	}
}
