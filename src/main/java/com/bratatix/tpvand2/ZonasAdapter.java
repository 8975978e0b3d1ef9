package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The room list; the selected room is highlighted.
 */
class ZonasAdapter extends SimpleAdapter {
    final selecmesa owner;

    ZonasAdapter(Context context, selecmesa owner, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setBackgroundColor(position == owner.selectedZonaIndex ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
