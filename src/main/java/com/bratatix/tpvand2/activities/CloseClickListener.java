package com.bratatix.tpvand2.activities;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final AntifraudeWeltetorActivity owner;
	CloseClickListener(AntifraudeWeltetorActivity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
