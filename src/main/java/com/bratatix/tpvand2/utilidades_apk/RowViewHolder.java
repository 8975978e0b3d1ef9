package com.bratatix.tpvand2.utilidades_apk;

import android.widget.TextView;

/**
 * The views of one row of CorrectionRowAdapter, kept in the row's tag.
 */
class RowViewHolder {
    final CorrectionRowAdapter adapter;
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

    RowViewHolder(CorrectionRowAdapter adapter) {
        this.adapter = adapter;
    }
}
