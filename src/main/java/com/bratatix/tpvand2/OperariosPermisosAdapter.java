package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the permisos list of operarios: code and description of each permission.
 */
class OperariosPermisosAdapter extends BaseAdapter {
    final operarios owner;
    final Context context;

    OperariosPermisosAdapter(operarios owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() { return count(); }

    @Override
    public Object getItem(int position) { return rows()[position]; }

    /** The list's rows and how many of them are filled. */
    int count() { return owner.permisosCount; }

    String[][] rows() { return owner.permisosRows; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(rows()[position][1]);
        ((TextView) row.findViewById(android.R.id.text2)).setText(rows()[position][2]);
        return row;
    }
}
