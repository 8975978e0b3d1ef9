package com.bratatix.tpvand2;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one row of FilaFrasAdapter, looked up once.
 */
class FacturaRowHolder {
    final FilaFrasAdapter owner;
    TextView nombre;
    TextView fecha;
    TextView importe;
    TextView zona;
    TextView mesa;
    TextView numero;
    CheckBox checkBox;

    FacturaRowHolder(FilaFrasAdapter owner) {
        this.owner = owner;
    }
}
