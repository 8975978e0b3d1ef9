package com.bratatix.tpvand2;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** The reports of the chosen type in informes_varios; the selected one is selectedPosition. */
class InformesVariosDetailAdapter extends InformesVariosTypeAdapter {

	InformesVariosDetailAdapter(informes_varios owner, Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(owner, context, data, resource, from, to);
	}

	@Override
	int selected() {
		return owner.selectedPosition;
	}
}
