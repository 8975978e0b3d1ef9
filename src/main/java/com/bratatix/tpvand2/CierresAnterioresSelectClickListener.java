package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

/**
 * Hands the closing marked in the list back to the screen that asked for it (its ID as
 * "id_cierre"); with none marked, asks for the date from which the closings are listed.
 */
class CierresAnterioresSelectClickListener implements View.OnClickListener {
	final cierresanteriores owner;
	CierresAnterioresSelectClickListener(cierresanteriores owner) { this.owner = owner; }
	@Override public void onClick(View view) {
		int position = owner.listView.getCheckedItemPosition();
		if (position == ListView.INVALID_POSITION || position >= owner.rowCount) {
			owner.showDialog("FECHA");
			return;
		}
		owner.setResult(Activity.RESULT_OK, new Intent().putExtra("id_cierre", owner.rows[position][0]));
		owner.finish();
	}
}
