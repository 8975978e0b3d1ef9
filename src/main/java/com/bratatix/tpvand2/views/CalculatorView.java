package com.bratatix.tpvand2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import calculator.CalculatorListener;

/**
 * Teclado numerico: 0-9, coma decimal, borrar y OK. Guarda lo tecleado como texto con punto
 * decimal ("12.5"); avisa de cada cambio y, al pulsar OK, al CalculatorListener.
 */
public class CalculatorView extends LinearLayout {

    public interface OnChangeListener {
        void onChange(CalculatorView calculator);
    }

    private static final String[][] KEYS = {
            {"7", "8", "9"},
            {"4", "5", "6"},
            {"1", "2", "3"},
            {"0", ",", "C"},
            {"OK"}
    };

    private final StringBuilder input = new StringBuilder();
    private boolean decimalsEnabled = true;
    private OnChangeListener changeListener;
    private CalculatorListener listener;

    public CalculatorView(Context context) {
        this(context, null);
    }

    public CalculatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                Button b = new Button(context);
                b.setText(key);
                b.setGravity(Gravity.CENTER);
                b.setOnClickListener(v -> press(key));
                line.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    /** Aplica una tecla como si se hubiera pulsado. */
    public void press(String key) {
        switch (key) {
            case "OK":
                if (listener != null) listener.onCalculatorAccepted(this);
                return;
            case "C":
                input.setLength(0);
                break;
            case ",":
                if (!decimalsEnabled || input.indexOf(".") >= 0) return;
                if (input.length() == 0) input.append('0');
                input.append('.');
                break;
            default:
                if (input.length() == 1 && input.charAt(0) == '0') input.setLength(0);
                input.append(key);
        }
        if (changeListener != null) changeListener.onChange(this);
    }

    public boolean isEmpty() {
        return input.length() == 0;
    }

    /** Lo tecleado, con punto decimal; "0" si no hay nada. */
    public String getText() {
        return isEmpty() ? "0" : input.toString();
    }

    public double getValue() {
        return Double.parseDouble(getText());
    }

    public void clear() {
        clear(true);
    }

    /** Borra lo tecleado; con notify avisa del cambio. */
    public void clear(boolean notify) {
        input.setLength(0);
        if (notify && changeListener != null) changeListener.onChange(this);
    }

    public void setDecimalsEnabled(boolean enabled) {
        decimalsEnabled = enabled;
    }

    public void setOnChangeListener(OnChangeListener l) {
        changeListener = l;
    }

    public void setListener(CalculatorListener l) {
        listener = l;
    }

    /** Texto tecleado tal como se muestra: coma decimal. */
    public static String formatInput(String raw) {
        return raw == null ? "" : raw.replace('.', ',');
    }
}
