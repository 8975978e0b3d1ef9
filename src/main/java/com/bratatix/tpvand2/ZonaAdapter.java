package com.bratatix.tpvand2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Zona choices of the report filter dialog. */
class ZonaAdapter extends ArrayAdapter<String> {
	final FiltrosDialog dialog;

	ZonaAdapter(FiltrosDialog dialog, Context context, int resource, List<String> items) {
		super(context, resource, items);
		this.dialog = dialog;
	}
}
