package com.bratatix.tpvand2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The action types of the actions report's filter spinner. */
class ReportTypeAdapter extends ArrayAdapter<String> {
	final informe_actuaciones owner;
	ReportTypeAdapter(Context context, informe_actuaciones owner, int resource, List<String> types) {
		super(context, resource, types);
		this.owner = owner;
	}
}
