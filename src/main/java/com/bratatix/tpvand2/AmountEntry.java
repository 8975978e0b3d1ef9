package com.bratatix.tpvand2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatix.tpvand2.views.CalculatorView;

import app.model.AccountLine;

/**
 * Numeric keypad dialog. What is typed is shown above the keys; OK closes the dialog and hands the
 * text to the listener with the window code ("ventana") that tells the caller what was asked
 * (a table number, a code, a number of diners...) and the account line it was opened for.
 */
public class AmountEntry extends Dialog {
    final String ventana;
    final double initialValue;
    final AccountLine line;
    final AmountEntryListener listener;
    TextView display;
    CalculatorView calculator;

    public AmountEntry(Context context, String ventana, double initialValue, AccountLine line, AmountEntryListener listener) {
        super(context);
        this.ventana = ventana;
        this.initialValue = initialValue;
        this.line = line;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        display = new TextView(getContext());
        display.setGravity(Gravity.END);
        display.setTextSize(28);
        display.setText(initialValue != 0.0 ? CalculatorView.formatInput(String.valueOf(initialValue)) : "");
        root.addView(display, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        calculator = new CalculatorView(getContext());
        calculator.setOnChangeListener(c -> display.setText(c.isEmpty() ? "" : CalculatorView.formatInput(c.getText())));
        calculator.setListener(c -> accept(c.isEmpty() ? "" : c.getText()));
        root.addView(calculator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /** Closes the keypad and hands the typed text on; no row is picked here, so fila is 0. */
    void accept(String texto) {
        dismiss();
        if (listener != null) listener.onAmountEntered(texto, ventana, line, 0);
    }
}
