package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Operator choices (&lt;, &lt;=, =, ...) of a filter of informe_vario, one spinner_row each, in the
 * subtitle font size.
 */
class SpinnerAdapter extends ArrayAdapter<String> {
	final informe_vario owner;

	SpinnerAdapter(informe_vario owner, Context context, int resource, List<String> items) {
		super(context, resource, items);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return style(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return style(super.getDropDownView(position, convertView, parent));
	}

	View style(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			text.setTextColor(Color.BLACK);
			if (ScreenMetrics.fontSubtitle > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(ScreenMetrics.fontSubtitle));
		}
		return view;
	}
}
