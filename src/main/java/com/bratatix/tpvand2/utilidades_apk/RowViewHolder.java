package com.bratatix.tpvand2.utilidades_apk;

import android.widget.TextView;

/**
 * The views of one row of BorrarVentasRowAdapter, kept in the row's tag.
 */
class RowViewHolder {
    final BorrarVentasRowAdapter adapter;
    TextView partNumber;
    TextView time;
    TextView number;
    TextView room;
    TextView table;
    TextView customer;
    TextView station;
    TextView amount;
    TextView vatCode;
    TextView vatTotal;
    TextView taxBase;
    TextView vatAmount;
    TextView type;

    RowViewHolder(BorrarVentasRowAdapter adapter) {
        this.adapter = adapter;
    }
}
