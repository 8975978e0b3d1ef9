package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A report picked in informes_varios: its file (first field of its line) and title (second) are
 * kept for openReport, and its description (third, else the title) is shown.
 */
class InformesVariosDetailClickListener implements AdapterView.OnItemClickListener {
	final informes_varios owner;
	InformesVariosDetailClickListener(informes_varios owner) { this.owner = owner; }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.selectedPosition = position;
		owner.reportName = owner.detailData[position][0];
		owner.reportTitle = owner.detailData[position][1];
		owner.reportTextView.setText(AppUtils.nullToEmpty(owner.detailData[position][2]).isEmpty() ? owner.reportTitle : owner.detailData[position][2]);
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
