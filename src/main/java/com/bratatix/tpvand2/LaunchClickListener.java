package com.bratatix.tpvand2;

import android.view.View;

/** Launch button of the sales report: loads the sales in the background; of the zones and articles reports: their own load. */
class LaunchClickListener implements View.OnClickListener {
	final informe_ventas owner;
	private final Runnable action;
	LaunchClickListener(informe_ventas owner) { this.owner = owner; this.action = null; }
	LaunchClickListener(informe_ventas_zonas o) { this.owner = null; this.action = o::startReport; }
	LaunchClickListener(informe_articulos_vendidos o) { this.owner = null; this.action = o::loadAsync; }

	@Override public void onClick(View view) {
		if (action != null) { action.run(); return; }
		// The list stays hidden while the task fills its rows; onPostExecute shows it again.
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.listCuentas.setVisibility(View.GONE);
		new VentasLoadTask(owner).execute("");
	}
}
