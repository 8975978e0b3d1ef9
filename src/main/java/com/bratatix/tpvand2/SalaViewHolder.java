package com.bratatix.tpvand2;

import android.widget.ImageView;
import android.widget.TextView;

/** Views of a row of SalasAdapter. */
class SalaViewHolder {
    final SalasAdapter adapter;
    ImageView icon;
    TextView idText;
    TextView nameText;

    SalaViewHolder(SalasAdapter adapter) {
        this.adapter = adapter;
    }
}
