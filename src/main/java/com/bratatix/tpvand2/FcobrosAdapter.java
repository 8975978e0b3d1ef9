package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratatix.loomis.R;

/**
 * Rows of fcobros: a check box bound to column 1 of each row (the selection flag, "1" selected),
 * then NUMERO, CODIGO and NOMBRE.
 */
class FcobrosAdapter extends BaseAdapter {
    final fcobros owner;
    final Context context;

    FcobrosAdapter(fcobros owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() { return owner.formasCount; }

    @Override
    public Object getItem(int position) { return fcobros.formasData[position]; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.filasfcobros, parent, false);
        String[] data = fcobros.formasData[position];
        CheckBox check = (CheckBox) row.findViewById(R.id.CB_SELECCION);
        check.setOnCheckedChangeListener(null);
        check.setChecked("1".equals(data[1]));
        check.setOnCheckedChangeListener(new FcobrosCheckListener(this, position));
        ((TextView) row.findViewById(R.id.TV_NUMERO)).setText(data[7]);
        ((TextView) row.findViewById(R.id.TV_CODIGO)).setText(data[3]);
        ((TextView) row.findViewById(R.id.TV_NOMBRE)).setText(data[4]);
        return row;
    }
}
