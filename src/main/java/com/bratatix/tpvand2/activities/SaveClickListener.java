package com.bratatix.tpvand2.activities;

import android.view.View;

import java.sql.SQLException;

import app.ui.AlertDialogUtils;

/** Checks the form and, when it passes, saves it and closes the screen. */
class SaveClickListener implements View.OnClickListener {
	final AntifraudeWeltetorActivity owner;
	SaveClickListener(AntifraudeWeltetorActivity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.checkThen(() -> {
			try {
				owner.saveSettings();
				owner.finish();
			} catch (SQLException e) {
				AlertDialogUtils.showErrorThrowable("Error al guardar", e);
			}
		}, false);
	}
}
