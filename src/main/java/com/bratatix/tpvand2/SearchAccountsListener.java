package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.ui.AlertDialogUtils;

import filters.InvoiceFilters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Filters the closed tickets (series, numbers, amounts, text, dates as dd/MM/yyyy) in place and
 * lists them again.
 */
class SearchAccountsListener implements View.OnClickListener {
	final ticketscerrados owner;

	SearchAccountsListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		final InvoiceFilters f = owner.accountFilter;
		final LinearLayout form = new LinearLayout(owner);
		form.setOrientation(LinearLayout.VERTICAL);
		int dec = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		final EditText serie = field(form, "Serie", f.serie, InputType.TYPE_CLASS_TEXT);
		final EditText numbers = field(form, "Numeros (1,2,3)", f.numbers, InputType.TYPE_CLASS_TEXT);
		final EditText numberFrom = field(form, "Numero desde", f.numberFrom, InputType.TYPE_CLASS_NUMBER);
		final EditText numberTo = field(form, "Numero hasta", f.numberTo, InputType.TYPE_CLASS_NUMBER);
		final EditText amount = field(form, "Importe", f.amount, dec);
		final EditText amountFrom = field(form, "Importe desde", f.amountFrom, dec);
		final EditText amountTo = field(form, "Importe hasta", f.amountTo, dec);
		final EditText text = field(form, "Observaciones", f.text, InputType.TYPE_CLASS_TEXT);
		final EditText dateFrom = field(form, "Fecha desde (dd/MM/yyyy)", format(f.dateFrom), InputType.TYPE_CLASS_DATETIME);
		final EditText dateTo = field(form, "Fecha hasta (dd/MM/yyyy)", format(f.dateTo), InputType.TYPE_CLASS_DATETIME);
		ScrollView scroll = new ScrollView(owner);
		scroll.addView(form);
		new AlertDialog.Builder(owner).setTitle("TICKETS CERRADOS").setView(scroll)
				.setPositiveButton("Aceptar", (d, which) -> {
					try {
						Date from = parse(dateFrom);
						f.dateTo = parse(dateTo);
						f.dateFrom = from;
					} catch (ParseException e) {
						AlertDialogUtils.showErrorThrowable("Fecha no valida", e);
						return;
					}
					f.serie = value(serie);
					f.numbers = value(numbers);
					f.numberFrom = value(numberFrom);
					f.numberTo = value(numberTo);
					f.amount = value(amount);
					f.amountFrom = value(amountFrom);
					f.amountTo = value(amountTo);
					f.text = value(text);
					owner.reloadAccounts();
				})
				.setNegativeButton("Cancelar", null).show();
	}

	private EditText field(LinearLayout form, String hint, String value, int type) {
		EditText e = new EditText(owner);
		e.setHint(hint);
		e.setInputType(type);
		e.setText(value == null ? "" : value);
		form.addView(e);
		return e;
	}

	private static String value(EditText e) {
		String s = e.getText().toString().trim();
		return s.isEmpty() ? null : s;
	}

	private static String format(Date d) {
		return d == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(d);
	}

	private static Date parse(EditText e) throws ParseException {
		String s = e.getText().toString().trim();
		return s.isEmpty() ? null : new SimpleDateFormat("dd/MM/yyyy").parse(s);
	}
}
