package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The lines of the selected account in conflict (conflictos.productos): quantity, text, price, amount, operator. */
class ConflictosLineasAdapter extends BaseAdapter {
    final conflictos owner;
    private final Context context;

    ConflictosLineasAdapter(Context context, conflictos owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override public int getCount() { return owner.lineasCount; }

    @Override public Object getItem(int position) { return owner.productos[position]; }

    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String[] r = owner.productos[position];
        tv.setText(r[2] + "  " + AppUtils.nullToEmpty(r[1]) + "  " + r[3] + "  " + r[4] + "  " + AppUtils.nullToEmpty(r[7]));
        tv.setPadding(8, 4, 8, 4);
        tv.setTextColor(Color.BLACK);
        return tv;
    }
}
