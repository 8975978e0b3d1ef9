package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.filters.InvoiceFilters;

/**
 * Asks for the series and the numbers (a comma list, or from/to) of the invoices to look for,
 * stores them in filters and runs onSearch.
 */
public class ClientSearchDialog {
    private final AlertDialog.Builder builder;

    public ClientSearchDialog(Context context, InvoiceFilters filters, String title, Runnable onSearch) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText serie = field(context, layout, "Serie", filters.serie, false);
        EditText numeros = field(context, layout, "Números (1,2,3)", filters.numeros, false);
        EditText desde = field(context, layout, "Desde número", filters.numeroDesde, true);
        EditText hasta = field(context, layout, "Hasta número", filters.numeroHasta, true);
        builder = new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setPositiveButton("Buscar", (d, w) -> {
                    filters.serie = serie.getText().toString().trim();
                    filters.numeros = numeros.getText().toString().trim();
                    filters.numeroDesde = desde.getText().toString().trim();
                    filters.numeroHasta = hasta.getText().toString().trim();
                    onSearch.run();
                })
                .setNegativeButton("Cancelar", null);
    }

    private static EditText field(Context context, LinearLayout layout, String hint, String value, boolean number) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setText(value == null ? "" : value);
        if (number) edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(edit);
        return edit;
    }

    public void show() { builder.show(); }
}
