package com.bratatix.tpvand2;

import android.widget.CheckBox;
import android.widget.TextView;

/** Views of one filas_detallescomanda row: id, detail and tick box. */
class ComandaRowHolder {
    TextView idText;
    TextView detalle;
    CheckBox checkBox;

    ComandaRowHolder(ColoresAdapter adapter) {
    }
}
