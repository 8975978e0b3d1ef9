package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratatix.loomis.R;

/** Rows of codescapes: column 0 is the selection flag shown as a check box, column 3 NOMBRE. */
class CodescapesAdapter extends BaseAdapter {
    final codescapes owner;
    final Context context;

    CodescapesAdapter(codescapes owner, Context context) { this.owner = owner; this.context = context; }

    @Override public int getCount() { return owner.ss; }

    @Override public Object getItem(int position) { return owner.matrix[position]; }

    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.filas_codescapes, parent, false);
        String[] data = owner.matrix[position];
        CheckBox check = (CheckBox) row.findViewById(R.id.CB_SELECCION);
        check.setOnCheckedChangeListener(null);
        check.setChecked("1".equals(data[0]));
        check.setOnCheckedChangeListener((button, checked) -> data[0] = checked ? "1" : "0");
        ((TextView) row.findViewById(R.id.TV_NOMBRE)).setText(data[3]);
        return row;
    }
}
