package com.bratatix.tpvand2;

/** The picker of transfer-document fields: applied to targetField as FieldPickerListener does. */
class TraspasoPickerListener extends FieldPickerListener {
    TraspasoPickerListener(plantilla activity, String[] items) {
        super(activity, items);
    }
}
