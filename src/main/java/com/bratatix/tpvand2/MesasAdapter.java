package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The tables of the room as a list: name, and the open time and amount when the table has an
 * account. The selected table is highlighted.
 */
class MesasAdapter extends BaseAdapter {
    final Context context;
    final selecmesa owner;

    MesasAdapter(Context context, selecmesa owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.mesaCount;
    }

    @Override
    public Object getItem(int position) {
        return owner.mesasData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String[] mesa = owner.mesasData[position];
        String text = mesa[1];
        if ("1".equals(mesa[7])) text += "   " + AppUtils.nullToEmpty(mesa[8]);
        view.setText(text);
        view.setPadding(8, 12, 8, 12);
        view.setTextColor("1".equals(mesa[7]) ? Color.RED : Color.BLACK);
        view.setBackgroundColor(position == owner.selectedMesaIndex ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
