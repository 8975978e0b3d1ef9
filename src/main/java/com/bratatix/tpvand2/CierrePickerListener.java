package com.bratatix.tpvand2;

/** The picker of closing-report fields: applied to targetField as FieldPickerListener does. */
class CierrePickerListener extends FieldPickerListener {
    CierrePickerListener(plantilla activity, String[] items) {
        super(activity, items);
    }
}
