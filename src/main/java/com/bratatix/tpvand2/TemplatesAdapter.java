package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratatix.loomis.R;

/** Rows of plantillas: column 0 is the selection flag shown as a check box, column 3 the name. */
class TemplatesAdapter extends BaseAdapter {
    final plantillas owner;
    final Context context;

    TemplatesAdapter(plantillas owner, Context context) { this.owner = owner; this.context = context; }

    @Override public int getCount() { return owner.n; }

    @Override public Object getItem(int position) { return owner.templates[position]; }

    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.filas_codescapes, parent, false);
        final String[] data = owner.templates[position];
        CheckBox check = (CheckBox) row.findViewById(R.id.CB_SELECCION);
        check.setOnCheckedChangeListener(null);
        check.setChecked("1".equals(data[0]));
        check.setOnCheckedChangeListener((button, checked) -> data[0] = checked ? "1" : "0");
        TextView name = (TextView) row.findViewById(R.id.TV_NOMBRE);
        name.setText(data[3]);
        name.setTextColor(plantillas.colordestacartexto);
        return row;
    }
}
