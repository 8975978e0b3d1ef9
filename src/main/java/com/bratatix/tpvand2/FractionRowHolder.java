/*
 * Keeps one row's text and checkbox views together with the FractionRowAdapter that owns this
 * holder.
 */
package com.bratatix.tpvand2;

import android.widget.CheckBox;
import android.widget.TextView;

public class FractionRowHolder {
    final FractionRowAdapter owner;
    TextView textView;
    CheckBox checkBox;

    public FractionRowHolder(FractionRowAdapter owner) {
        this.owner = owner;
    }
}
