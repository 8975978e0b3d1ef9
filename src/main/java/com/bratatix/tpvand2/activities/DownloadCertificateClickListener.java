package com.bratatix.tpvand2.activities;

import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import app.core.UiThread;
import app.model.ConstantTable;
import app.ui.AlertDialogUtils;
import settings.AppSettings;

/**
 * Fetches the certificate from the configured path, or else from the download URL parameter, and
 * installs it after asking its password.
 */
class DownloadCertificateClickListener implements View.OnClickListener {
	final AntifraudeWeltetorActivity owner;
	DownloadCertificateClickListener(AntifraudeWeltetorActivity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		String path = AppSettings.getInstance().certificatePath;
		if (!path.isEmpty()) {
			ImportCertificateClickListener.install(owner, new File(path));
			return;
		}
		final String url = ConstantTable.downloadUrlParam.getValue();
		new Thread(() -> {
			File target = new File(owner.getCacheDir(), "certificado.p12");
			try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(target)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				UiThread.post(() -> ImportCertificateClickListener.install(owner, target));
			} catch (Exception e) {
				AlertDialogUtils.showErrorThrowable("Error al descargar el certificado", e);
			}
		}).start();
	}
}
