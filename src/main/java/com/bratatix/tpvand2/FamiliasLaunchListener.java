package com.bratatix.tpvand2;

import android.view.View;

/** Launch button of the sales by family report: LoadFamiliasTask loads it under a progress dialog. */
class FamiliasLaunchListener implements View.OnClickListener {
	final informe_familias owner;
	FamiliasLaunchListener(informe_familias owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		// The list stays hidden while the task fills its rows; onPostExecute shows it again.
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.listaCuentas.setVisibility(View.GONE);
		new LoadFamiliasTask(owner).execute();
	}
}
