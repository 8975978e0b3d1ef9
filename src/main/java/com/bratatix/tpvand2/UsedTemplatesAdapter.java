package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.loomis.R;

/** Rows of the recently used templates of plantillas: column 3 is the name. */
class UsedTemplatesAdapter extends BaseAdapter {
    final plantillas owner;
    final Context context;

    UsedTemplatesAdapter(plantillas owner, Context context) { this.owner = owner; this.context = context; }

    @Override public int getCount() { return owner.nplantillas; }

    @Override public Object getItem(int position) { return owner.listEntries[position]; }

    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.filas_codescapes, parent, false);
        row.findViewById(R.id.CB_SELECCION).setVisibility(View.GONE);
        TextView name = (TextView) row.findViewById(R.id.TV_NOMBRE);
        name.setText(owner.listEntries[position][3]);
        name.setTextColor(plantillas.colordestacartexto);
        return row;
    }
}
