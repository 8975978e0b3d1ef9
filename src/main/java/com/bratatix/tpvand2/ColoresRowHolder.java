package com.bratatix.tpvand2;

import android.widget.CheckBox;
import android.widget.TextView;

/** Views of one filas_detallescomanda row: id, detail and tick box. */
class ColoresRowHolder {
    TextView idText;
    TextView detalle;
    CheckBox checkBox;

    ColoresRowHolder(ColoresAdapter adapter) {
    }
}
