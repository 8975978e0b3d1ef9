package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Rows of the sheet loaded in importar_excel: one cell a column, at the sheet's column width. */
class listAdapterImportar_excel extends BaseAdapter {
    final Context context;
    final importar_excel activity;

    listAdapterImportar_excel(Context context, importar_excel activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        int n = 0;
        while (n < activity.Datos.length && activity.Datos[n][0] != null) n++;
        return n;
    }

    @Override
    public Object getItem(int position) {
        return activity.Datos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        String[] cells = activity.Datos[position];
        for (int i = 0; i < cells.length; i++) {
            TextView cell = new TextView(context);
            cell.setText(cells[i] == null ? "" : cells[i]);
            cell.setSingleLine(true);
            int width = i < activity.column_width[0].length ? activity.column_width[0][i] : 0;
            row.addView(cell, new LinearLayout.LayoutParams(width > 0 ? width : 100, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }
}
