package com.bratatix.tpvand2;

import android.widget.CheckBox;
import android.widget.EditText;

/** Views of one filas_codigosbarras row: barcode, quantity, five prices and the tick box. */
class BarcodeRowHolder {
    EditText barcode;
    EditText quantity;
    EditText price1;
    EditText price2;
    EditText price3;
    EditText price4;
    EditText price5;
    CheckBox checkBox;

    BarcodeRowHolder(BarcodeRowAdapter adapter) {
    }
}
