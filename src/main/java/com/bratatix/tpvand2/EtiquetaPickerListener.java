package com.bratatix.tpvand2;

/** The picker of label fields: applied to targetField as FieldPickerListener does. */
class EtiquetaPickerListener extends FieldPickerListener {
    EtiquetaPickerListener(plantilla activity, String[] items) {
        super(activity, items);
    }
}
