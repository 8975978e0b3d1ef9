package com.bratatix.tpvand2;

import android.widget.CheckBox;
import android.widget.TextView;

/** The views of one row of the client list. */
class ClienteRowHolder {
	final ClientesAdapter adapter;
	TextView idText, nombreText, direccionText, localidadText, telefono1Text, telefono2Text;
	CheckBox selectedCheck;

	ClienteRowHolder(ClientesAdapter adapter) { this.adapter = adapter; }
}
