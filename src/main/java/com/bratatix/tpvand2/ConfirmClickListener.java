/*
 * Confirms the sala screen on click: it sets RESULT_OK with an empty Intent, then finishes, so the
 * activity that started sala receives that result.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmClickListener
implements android.view.View.OnClickListener {
	final sala screen;

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent();

		screen.setResult(
				 Activity.RESULT_OK,
				intent);
		screen.finish();
	}

	ConfirmClickListener(sala screen) {
		this.screen = screen;
	}
}
