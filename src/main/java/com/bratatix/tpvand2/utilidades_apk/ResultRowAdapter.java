package com.bratatix.tpvand2.utilidades_apk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.loomis.R;

/**
 * The rows of corregir_fechas' sales, read from resultRows[column][row]; column 18 "1" shows a row
 * in red, "2" in yellow.
 */
class ResultRowAdapter extends BaseAdapter {
    /** Row view ids and the column each one shows. */
    private static final int[][] COLUMNS = {
            {R.id.N_PARTE, 1}, {R.id.HORA, 15}, {R.id.NUMERO, 16}, {R.id.SALA, 6}, {R.id.MESA, 7},
            {R.id.CLIENTE, 17}, {R.id.PUESTO, 19}, {R.id.IMPORTE, 9}, {R.id.CODIVA, 14},
            {R.id.TOTALIVA, 10}, {R.id.BASE, 11}, {R.id.CUOTA, 12}, {R.id.TIPO, 13}};
    final corregir_fechas owner;
    private final Context context;
    private final int layout;

    ResultRowAdapter(corregir_fechas owner, Context context) {
        this(owner, context, R.layout.filas_corregir_fechas);
    }

    ResultRowAdapter(corregir_fechas owner, Context context, int layout) {
        this.owner = owner;
        this.context = context;
        this.layout = layout;
    }

    String[][] rows() {
        return owner.resultRows;
    }

    @Override
    public int getCount() {
        return owner.rowIndex;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        String[][] data = rows();
        if (data == null) {
            return row;
        }
        String mark = data.length > 18 ? data[18][position] : null;
        int color = "1".equals(mark) || "3".equals(mark) ? Color.RED : "2".equals(mark) ? Color.YELLOW : Color.WHITE;
        for (int[] column : COLUMNS) {
            TextView text = (TextView) row.findViewById(column[0]);
            text.setText(data[column[1]][position]);
            text.setTextColor(color);
        }
        return row;
    }
}
