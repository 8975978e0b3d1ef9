package com.bratatix.tpvand2;

import android.widget.TextView;

/** The cells of one row of the actions report, kept on the row's tag by ActuacionesAdapter. */
class ActuacionRowHolder {
	final ActuacionesAdapter adapter;
	TextView idText, fechaText, tipoText, texto1Text, importeText, puestoText, operarioText, texto2Text, texto3Text, appVersionText;

	ActuacionRowHolder(ActuacionesAdapter adapter) { this.adapter = adapter; }
}
