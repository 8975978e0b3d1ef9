package com.bratatix.tpvand2.activities;

import android.content.Intent;
import android.view.View;

/** Opens the responsible declaration of the software. */
class DeclarationClickListener implements View.OnClickListener {
	final AntifraudeWeltetorActivity owner;
	DeclarationClickListener(AntifraudeWeltetorActivity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.startActivity(new Intent(owner, DeclaracionResponsableActivity.class));
	}
}
