package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import app.model.ConstantTable;

/** The report types of informes_varios; the selected one (selectedIndex) is drawn in the main colour. */
class InformesVariosTypeAdapter extends SimpleAdapter {
	final informes_varios owner;

	InformesVariosTypeAdapter(informes_varios owner, Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.owner = owner;
	}

	int selected() {
		return owner.selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setBackgroundColor(position == selected() ? ConstantTable.mainColor.getInteger() : Color.WHITE);
		return view;
	}
}
