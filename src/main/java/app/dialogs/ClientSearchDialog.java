package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.filters.InvoiceFilters;

/**
 * Asks for the series, the numbers (a comma list, or from/to), the total and remarks of the
 * invoices to look for,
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
        EditText total = field(context, layout, "Total", filters.total, false);
        EditText totalDesde = field(context, layout, "Total desde", filters.totalDesde, false);
        EditText totalHasta = field(context, layout, "Total hasta", filters.totalHasta, false);
        EditText observaciones = field(context, layout, "Observaciones", filters.observaciones, false);
        builder = new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setPositiveButton("Buscar", (d, w) -> {
                    filters.serie = serie.getText().toString().trim();
                    filters.numeros = numeros.getText().toString().replaceAll("[^0-9,]", "");
                    filters.numeroDesde = desde.getText().toString().trim();
                    filters.numeroHasta = hasta.getText().toString().trim();
                    filters.total = number(total);
                    filters.totalDesde = number(totalDesde);
                    filters.totalHasta = number(totalHasta);
                    filters.observaciones = observaciones.getText().toString().trim();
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

    /** A decimal comma becomes a point; what isn't a number is left out. */
    private static String number(EditText edit) {
        String text = edit.getText().toString().trim().replace(',', '.');
        try {
            Double.parseDouble(text);
            return text;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public void show() { builder.show(); }
}
