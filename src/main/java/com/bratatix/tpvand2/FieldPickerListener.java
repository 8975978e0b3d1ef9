package com.bratatix.tpvand2;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A choice of one of plantilla's pickers, applied to its targetField: __COPIAR keeps the field's
 * text (tempText1), __CORTAR keeps it and empties the field, __PEGAR puts the kept text in at the
 * cursor, and any other entry (a field name or an escape tag) goes in at the cursor.
 */
class FieldPickerListener implements DialogInterface.OnClickListener {
    final plantilla activity;
    final String[] items;

    FieldPickerListener(plantilla activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText field = activity.targetField;
        String item = items[which];
        if (item.equals("__COPIAR")) {
            activity.tempText1 = field.getText().toString();
        } else if (item.equals("__CORTAR")) {
            activity.tempText1 = field.getText().toString();
            field.setText("");
        } else if (item.equals("__PEGAR")) {
            insert(field, activity.tempText1);
        } else {
            insert(field, item);
        }
    }

    private static void insert(EditText field, String text) {
        int start = Math.max(field.getSelectionStart(), 0);
        int end = Math.max(field.getSelectionEnd(), 0);
        field.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }
}
