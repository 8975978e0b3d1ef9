package com.bratatix.tpvand2.utilidades_apk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The tables of comprobar_tablas, one line each: name, engine, rows, collation and the result of
 * the last check (in red when it was not OK).
 */
class ComprobarTablasRowAdapter extends BaseAdapter {
    final comprobar_tablas owner;
    private final Context context;

    ComprobarTablasRowAdapter(comprobar_tablas owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        int n = 0;
        while (n < owner.tableRows.length && owner.tableRows[n][2] != null) {
            n++;
        }
        return n;
    }

    @Override
    public Object getItem(int position) {
        return owner.tableRows[position][2];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        String[] row = owner.tableRows[position];
        text.setText(row[2] + "  " + row[3] + "  " + row[5] + " filas  " + row[6] + "  " + row[1]);
        text.setTextColor("1".equals(row[0]) ? Color.RED : Color.BLACK);
        return text;
    }
}
