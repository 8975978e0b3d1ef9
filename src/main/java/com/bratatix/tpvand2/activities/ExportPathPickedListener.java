package com.bratatix.tpvand2.activities;

import android.net.Uri;

import java.util.List;

import filepicker.FilePickerCallback;

/** The folder picked for the NorneRex export goes into its field. */
class ExportPathPickedListener implements FilePickerCallback {
	final AntifraudeWeltetorActivity owner;
	ExportPathPickedListener(AntifraudeWeltetorActivity owner) { this.owner = owner; }

	@Override public void onFilePicked(Uri file) {
		owner.exportPathEdit.setText(file.getPath());
	}

	@Override public void onFilesPicked(List<Uri> files) {
		if (!files.isEmpty()) onFilePicked(files.get(0));
	}

	@Override public void onPickCancelled() {
	}
}
