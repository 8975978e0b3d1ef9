package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Names of the tables of the zone open in beta2025_salas; the selected one is highlighted. */
class TablesListAdapter extends BaseAdapter {
    private final Context context;
    final beta2025_salas owner;

    TablesListAdapter(Context context, beta2025_salas owner) { this.context = context; this.owner = owner; }

    @Override public int getCount() { return owner.tableRows.length; }
    @Override public Object getItem(int position) { return owner.tableRows[position][1]; }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(10, 10, 10, 10);
        row.setText(String.valueOf(owner.tableRows[position][1]));
        boolean selected = owner.selectedTable == position;
        row.setBackgroundColor(selected ? Color.rgb(33, 150, 243) : Color.TRANSPARENT);
        row.setTextColor(selected ? Color.WHITE : Color.BLACK);
        return row;
    }
}
