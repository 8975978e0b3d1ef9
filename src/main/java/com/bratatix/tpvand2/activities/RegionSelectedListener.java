package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.AdapterView;

/** A region picked by the user shows its block of the anti-fraud form. */
class RegionSelectedListener implements AdapterView.OnItemSelectedListener {
	final AntifraudeWeltetorActivity owner;
	RegionSelectedListener(AntifraudeWeltetorActivity owner) { this.owner = owner; }

	@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.updateVisibility();
	}

	@Override public void onNothingSelected(AdapterView<?> parent) {
		owner.updateVisibility();
	}
}
