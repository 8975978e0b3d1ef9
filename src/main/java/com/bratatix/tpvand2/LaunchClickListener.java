package com.bratatix.tpvand2;

import android.view.View;

/** Launch button of the sales report: loads the sales in the background. */
class LaunchClickListener implements View.OnClickListener {
	final informe_ventas owner;
	LaunchClickListener(informe_ventas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		new VentasLoadTask(owner).execute("");
	}
}
