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
 * Rows of impresorasaux: column 1 is the selection flag ("1" selected) shown as a check box, then
 * NUMERO, NOMBRE, NOMBRE_ESC, NOMBRE_DESC and TIPO.
 */
class PrinterListAdapter extends BaseAdapter {
    final impresorasaux owner;
    final Context context;

    PrinterListAdapter(impresorasaux owner, Context context) { this.owner = owner; this.context = context; }

    @Override public int getCount() { return owner.rowCount; }

    @Override public Object getItem(int position) { return impresorasaux.rows[position]; }

    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.filas_impresoras, parent, false);
        String[] data = impresorasaux.rows[position];
        CheckBox check = (CheckBox) row.findViewById(R.id.CB_SELECCION);
        check.setOnCheckedChangeListener(null);
        check.setChecked("1".equals(data[1]));
        check.setOnCheckedChangeListener(new ImpresorasAuxCheckListener(this, position));
        ((TextView) row.findViewById(R.id.NUMERO)).setText(data[3]);
        ((TextView) row.findViewById(R.id.NOMBRE)).setText(data[4]);
        ((TextView) row.findViewById(R.id.NOMBRE_ESC)).setText(data[5]);
        ((TextView) row.findViewById(R.id.NOMBRE_DESC)).setText(data[6]);
        ((TextView) row.findViewById(R.id.TIPO)).setText(data[7]);
        return row;
    }
}
