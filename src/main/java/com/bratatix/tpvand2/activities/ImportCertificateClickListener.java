package com.bratatix.tpvand2.activities;

import android.app.AlertDialog;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.util.List;

import app.ui.AlertDialogUtils;
import filepicker.FilePickerCallback;
import picker.FilePicker;
import weltetor.AeatCertificate;

/** Picks a .p12/.pfx certificate file, asks its password and installs it as the signing certificate. */
class ImportCertificateClickListener implements View.OnClickListener, FilePickerCallback {
	final AntifraudeWeltetorActivity owner;
	ImportCertificateClickListener(AntifraudeWeltetorActivity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		FilePicker.open(owner, FilePickerActivity.class, false, false, true, 0, "/sdcard", this);
	}

	@Override public void onFilePicked(Uri file) {
		install(owner, new File(file.getPath()));
	}

	@Override public void onFilesPicked(List<Uri> files) {
		if (!files.isEmpty()) onFilePicked(files.get(0));
	}

	@Override public void onPickCancelled() {
	}

	/** Asks the password of p12 and installs it; a wrong password or file shows the error. */
	static void install(final AntifraudeWeltetorActivity owner, final File p12) {
		final EditText password = new EditText(owner);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(owner).setTitle("Contraseña del certificado").setView(password)
				.setPositiveButton("ACEPTAR", (d, w) -> {
					try {
						AeatCertificate.installCertificate(p12, password.getText().toString());
					} catch (RuntimeException e) {
						AlertDialogUtils.showErrorThrowable("Error al importar el certificado", e);
					}
					owner.updateCertificateInfo();
				})
				.setNegativeButton("CANCELAR", null).show();
	}
}
