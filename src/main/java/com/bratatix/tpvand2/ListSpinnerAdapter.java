package com.bratatix.tpvand2;

import android.content.Context;

import java.util.List;

/** Values of a list filter of informe_vario ("--TODOS--" first), as its SQL or the parameter groups give them. */
class ListSpinnerAdapter extends SpinnerAdapter {
	ListSpinnerAdapter(informe_vario owner, Context context, int resource, List<String> items) {
		super(owner, context, resource, items);
	}
}
