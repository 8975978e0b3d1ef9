package filters;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.ui.AlertDialogUtils;

import filter.InvoiceFilters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Edits the filters of the invoice-incidents list in place: numbers, totals, remarks, dates
 * (dd/MM/yyyy) and the record-state switches. Accepting writes them back and runs onApply.
 */
public class FilterDialog {
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    final Context context;
    final InvoiceFilters filters;
    final String title;
    final Runnable onApply;
    final LinearLayout form;

    public FilterDialog(Context context, InvoiceFilters filters, String title, Runnable onApply) {
        this.context = context;
        this.filters = filters;
        this.title = title;
        this.onApply = onApply;
        form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
    }

    private EditText text(String hint, String value, int type) {
        EditText e = new EditText(context);
        e.setHint(hint);
        e.setInputType(type);
        e.setText(value == null ? "" : value);
        form.addView(e);
        return e;
    }

    private CheckBox check(String label, boolean value) {
        CheckBox c = new CheckBox(context);
        c.setText(label);
        c.setChecked(value);
        form.addView(c);
        return c;
    }

    private static String format(Date d) {
        return d == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(d);
    }

    private static Date parse(String s) throws ParseException {
        return s.trim().isEmpty() ? null : new SimpleDateFormat(DATE_FORMAT).parse(s.trim());
    }

    private static String value(EditText e) {
        String s = e.getText().toString().trim();
        return s.isEmpty() ? null : s;
    }

    public void show() {
        int number = InputType.TYPE_CLASS_TEXT;
        int decimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        EditText numbers = text("Numeros (1,2,3)", filters.numbers, number);
        EditText numberFrom = text("Numero desde", filters.numberFrom, InputType.TYPE_CLASS_NUMBER);
        EditText numberTo = text("Numero hasta", filters.numberTo, InputType.TYPE_CLASS_NUMBER);
        EditText totalEquals = text("Total", filters.totalEquals, decimal);
        EditText totalFrom = text("Total desde", filters.totalFrom, decimal);
        EditText totalTo = text("Total hasta", filters.totalTo, decimal);
        EditText observation = text("Observaciones", filters.observation, InputType.TYPE_CLASS_TEXT);
        EditText dateFrom = text("Fecha desde (" + DATE_FORMAT + ")", format(filters.dateFrom), InputType.TYPE_CLASS_DATETIME);
        EditText dateTo = text("Fecha hasta (" + DATE_FORMAT + ")", format(filters.dateTo), InputType.TYPE_CLASS_DATETIME);
        CheckBox includeV1 = check("Incluir facturas", filters.includeV1);
        CheckBox includeCorrected = check("Incluir subsanados y anulados", filters.includeCorrected);
        CheckBox onlyErrors = check("Solo errores", filters.onlyErrors);
        CheckBox onlyPending = check("Solo pendientes", filters.onlyPending);
        CheckBox filterEnvironment = check("Solo de otro entorno", filters.filterEnvironment);

        ScrollView scroll = new ScrollView(context);
        scroll.addView(form);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scroll)
                .setPositiveButton("Aceptar", (d, which) -> {
                    try {
                        filters.dateFrom = parse(dateFrom.getText().toString());
                        filters.dateTo = parse(dateTo.getText().toString());
                    } catch (ParseException e) {
                        AlertDialogUtils.showErrorThrowable("Fecha no valida", e);
                        return;
                    }
                    filters.numbers = value(numbers);
                    filters.numberFrom = value(numberFrom);
                    filters.numberTo = value(numberTo);
                    filters.totalEquals = value(totalEquals);
                    filters.totalFrom = value(totalFrom);
                    filters.totalTo = value(totalTo);
                    filters.observation = value(observation);
                    filters.includeV1 = includeV1.isChecked();
                    filters.includeCorrected = includeCorrected.isChecked();
                    filters.onlyErrors = onlyErrors.isChecked();
                    filters.onlyPending = onlyPending.isChecked();
                    filters.filterEnvironment = filterEnvironment.isChecked();
                    onApply.run();
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }
}
