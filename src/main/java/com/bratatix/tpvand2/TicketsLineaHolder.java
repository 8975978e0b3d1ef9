package com.bratatix.tpvand2;

import android.widget.TextView;

/** The views of one closed-ticket line row, kept in the row's tag by TicketsLineasAdapter. */
class TicketsLineaHolder {
	final TicketsLineasAdapter adapter;
	TextView num, descrip, cantidad, preVent, importe, detalle, valorInvitado, operario, puesto;

	TicketsLineaHolder(TicketsLineasAdapter adapter) { this.adapter = adapter; }
}
