package com.bratatix.tpvand2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Familia choices of the report filter dialog. */
class FamiliaAdapter extends ArrayAdapter<String> {
	final FiltrosDialog dialog;

	FamiliaAdapter(FiltrosDialog dialog, Context context, int resource, List<String> items) {
		super(context, resource, items);
		this.dialog = dialog;
	}
}
