package com.bratatix.tpvand2;

/** The picker of escape tags: applied to targetField as FieldPickerListener does. */
class EscapePickerListener extends FieldPickerListener {
    EscapePickerListener(plantilla activity, String[] items) {
        super(activity, items);
    }
}
