package com.bratatix.tpvand2.activities;

import android.view.View;

import app.ui.AlertDialogUtils;
import weltetor.AeatCertificate;

/** Deletes the installed certificate after a confirmation. */
class DeleteCertificateClickListener implements View.OnClickListener {
	final AntifraudeWeltetorActivity owner;
	DeleteCertificateClickListener(AntifraudeWeltetorActivity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		AlertDialogUtils.showConfirmWithActions("¿Desea eliminar el certificado?", () -> {
			AeatCertificate.deleteCertificateFiles();
			owner.updateCertificateInfo();
		}, null);
	}
}
