package com.bratatix.tpvand2;

import android.widget.TextView;

/** The cells of one row of the actions report, kept on the row's tag by AccountsAdapter2. */
class ActuacionRowHolder {
	final AccountsAdapter2 adapter;
	TextView idText, fechaText, tipoText, texto1Text, importeText, puestoText, operarioText, texto2Text, texto3Text, appVersionText;

	ActuacionRowHolder(AccountsAdapter2 adapter) { this.adapter = adapter; }
}
