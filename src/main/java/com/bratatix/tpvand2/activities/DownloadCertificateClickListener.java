package com.bratatix.tpvand2.activities;

import android.view.View;

import java.io.File;

import app.core.UiThread;
import app.model.ConstantTable;
import app.sync.OperationResult;
import app.sync.TpvClient;
import app.ui.AlertDialogUtils;
import core.AppContext;
import settings.AppSettings;

/**
 * Fetches the certificate from the configured path, or else the certificate the download URL
 * parameter names from the cloud service (under the web reports' token), and installs it after
 * asking its password.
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
		final String id = ConstantTable.downloadUrlParam.getValue();
		final String token = ConstantTable.INF_WEB_TOKEN.getValue();
		final TpvClient client = new TpvClient(AppContext.get(owner));
		new Thread(() -> {
			OperationResult got = client.downloadCertificate(id, token);
			if (got.isSuccess()) UiThread.post(() -> ImportCertificateClickListener.install(owner, new File(got.getMessage())));
			else AlertDialogUtils.showErrorNoContext(got.getMessage());
		}).start();
	}
}
