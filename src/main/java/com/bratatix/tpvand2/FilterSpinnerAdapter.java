package com.bratatix.tpvand2;

import android.content.Context;

import java.util.List;

/** Values of a list filter of informe_vario narrowed by the value chosen in another filter. */
class FilterSpinnerAdapter extends SpinnerAdapter {
	FilterSpinnerAdapter(informe_vario owner, Context context, int resource, List<String> items) {
		super(owner, context, resource, items);
	}
}
