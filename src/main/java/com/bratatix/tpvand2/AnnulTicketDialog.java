package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks to confirm the annulment of a closed ticket, with its reason; when the client may renounce
 * the ticket (canRenounce), also whether he does. Accepting hands both on to the listener.
 */
class AnnulTicketDialog {
	final AlertDialog.Builder builder;

	AnnulTicketDialog(Context context, boolean canRenounce, final AnnulTicketListener listener) {
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText reason = new EditText(context);
		reason.setHint("Motivo");
		form.addView(reason);
		final CheckBox renounce = new CheckBox(context);
		renounce.setText("RENUNCIA DEL CLIENTE");
		if (canRenounce) form.addView(renounce);
		builder = new AlertDialog.Builder(context).setTitle("ANULAR CUENTA").setView(form)
				.setPositiveButton("ANULAR", (d, w) -> listener.onAnnul(reason.getText().toString(), renounce.isChecked()))
				.setNegativeButton("CANCELAR", null);
	}

	void show() { builder.show(); }
}
