package com.bratatix.tpvand2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Puesto choices of the report filter dialog. */
class PuestoAdapter extends ArrayAdapter<String> {
	final FiltrosDialog dialog;

	PuestoAdapter(FiltrosDialog dialog, Context context, int resource, List<String> items) {
		super(context, resource, items);
		this.dialog = dialog;
	}
}
