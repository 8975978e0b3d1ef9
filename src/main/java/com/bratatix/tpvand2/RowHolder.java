/*
 * Keeps the input field, two checkboxes and two text views of one list row together with the
 * PuestosFormasCobroAdapter that owns the row.
 */
package com.bratatix.tpvand2;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class RowHolder {
    final PuestosFormasCobroAdapter owner;

    EditText input;
    CheckBox enabledBox;
    TextView label;
    TextView detail;
    CheckBox checkBox;

    public RowHolder(PuestosFormasCobroAdapter fc) {
        owner = fc;
    }
}
