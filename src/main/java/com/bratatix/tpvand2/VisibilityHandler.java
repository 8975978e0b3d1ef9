package com.bratatix.tpvand2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Shows informe_vario's progress bar while a report loads ("visible" true) and hides it after. */
class VisibilityHandler extends Handler {
	final informe_vario owner;

	VisibilityHandler(informe_vario owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.progressBar.setVisibility(msg.getData().getBoolean("visible") ? View.VISIBLE : View.GONE);
	}
}
