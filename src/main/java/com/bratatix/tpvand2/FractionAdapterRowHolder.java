package com.bratatix.tpvand2;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one row of FractionAdapter, looked up once.
 */
class FractionAdapterRowHolder {
    final FractionAdapter owner;
    TextView nameView;
    CheckBox checkBox;

    FractionAdapterRowHolder(FractionAdapter owner) {
        this.owner = owner;
    }
}
