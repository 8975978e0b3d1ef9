/*
 * Starts folder selection for the config screen, using one of two pickers.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

import com.nononsenseapps.filepicker.FilePickerActivity;

import picker.FilePicker;

class FolderPickerClickListener implements android.view.View.OnClickListener {
	final config screen;

	@Override
	public void onClick(View view) {
		// With the flag set, FilePicker opens FilePickerActivity at "/sdcard" and its result goes
		// to a FolderPickerResultListener wrapping this listener.
		if (pendientes.useFilePicker) {
			FilePicker.open(screen, FilePickerActivity.class, false, false,
					true, 1, "/sdcard", new FolderPickerResultListener(this));
			return;
		} else {
			// Otherwise DirectoryPicker starts for a result, which comes back to the screen under
			// request code 122.
			Intent intent = new Intent(screen, DirectoryPicker.class);
			screen.startActivityForResult(intent, 122);
		}

	}

	FolderPickerClickListener(config screen) {
		super();
		this.screen = screen;
	}
}
