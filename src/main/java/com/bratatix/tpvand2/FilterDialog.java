package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * Asks for one filter value (for the previous closings, the date from which to list them, as
 * yyyy-MM-dd) and hands it to the callback; an empty value clears the filter.
 */
public class FilterDialog {

    public interface Callback {
        void onFilter(String value);
    }

    private final AlertDialog dialog;
    final EditText input;

    public FilterDialog(Context context, String value, String tipo, final Callback callback) {
        input = new EditText(context);
        input.setText(value);
        input.setHint("FECHA".equals(tipo) ? "aaaa-mm-dd" : tipo);
        dialog = new AlertDialog.Builder(context)
                .setTitle(tipo)
                .setView(input)
                .setPositiveButton("Aceptar", (d, which) -> callback.onFilter(input.getText().toString().trim()))
                .setNegativeButton("Cancelar", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
