package com.bratatix.tpvand2.activities;

import android.view.View;

class DeclaracionCerrarClickListener implements View.OnClickListener {
	final DeclaracionResponsableActivity owner;

	DeclaracionCerrarClickListener(DeclaracionResponsableActivity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
