package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

/**
 * The table buttons of the sales screen's table panel (mesas of a room): each button's id is the
 * table id, and a click goes to the screen through PendientesTableClickListener.
 */
class TableButtonsAdapter extends BaseAdapter {
    final pendientes activity;
    final String[][] tables;

    TableButtonsAdapter(pendientes activity, String[][] tables) {
        this.activity = activity;
        this.tables = tables;
    }

    @Override
    public int getCount() {
        return tables.length;
    }

    @Override
    public Object getItem(int position) {
        return tables[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        Button b = convertView instanceof Button ? (Button) convertView : new Button(context);
        b.setId(Integer.parseInt(tables[position][0]));
        b.setText(tables[position][1]);
        b.setOnClickListener(new PendientesTableClickListener(this));
        return b;
    }
}
