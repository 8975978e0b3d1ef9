package com.bratatix.tpvand2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Cliente choices of the report filter dialog. */
class ClienteAdapter extends ArrayAdapter<String> {
	final FiltrosDialog dialog;

	ClienteAdapter(FiltrosDialog dialog, Context context, int resource, List<String> items) {
		super(context, resource, items);
		this.dialog = dialog;
	}
}
