package com.bratatix.tpvand2;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

/** Launch button of the actions report: loads the actions of the filters and lists them. */
class LaunchButtonListener implements View.OnClickListener {
	final informe_actuaciones owner;
	LaunchButtonListener(informe_actuaciones owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.errorMessage = "";
		owner.loadReportRows();
		((BaseAdapter) owner.accountsList.getAdapter()).notifyDataSetChanged();
		if (!owner.errorMessage.equals("")) Toast.makeText(owner, owner.errorMessage, Toast.LENGTH_LONG).show();
	}
}
