package com.bratatix.tpvand2;

import android.view.View;

/** Launch button of the sales by family report: LoadFamiliasTask loads it under a progress dialog. */
class FamiliasLaunchListener implements View.OnClickListener {
	final informe_familias owner;
	FamiliasLaunchListener(informe_familias owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		new LoadFamiliasTask(owner).execute();
	}
}
