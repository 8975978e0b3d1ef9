/*
 * A numeric field between minus and plus buttons, where holding a button repeats a step. Pressing
 * posts an IncrementTask or DecrementTask on the Handler. The task reads the field, applies the
 * Accelerator's current step, writes the formatted value and reposts itself every repeatDelay ms.
 * Releasing the button removes the task and resets the Accelerator. Attributes set the
 * Accelerator's start, growth and ceiling, the delay, and fixed sizes for the three child views.
 */
package com.bratatix.tpvand2.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AttributeIds;

import java.util.Locale;

public class NumberSpinner extends LinearLayout {

    EditText input;
    private Button minusButton;
    private Button plusButton;

    /**
     * Shared with the tasks. With start 1, step 10 and ceiling 100, each run of 11 ticks raises
     * the amount: 1, then 11, 31, 71 and finally 100, where it stops growing.
     */
    Accelerator accelerator;
    private Runnable decrementTask;
    private Runnable incrementTask;
    /**
     * Created in initViews with the constructing thread's Looper, so the tasks run on that thread.
     */
    Handler handler;

    int repeatDelay;

    public NumberSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Index 0 is applied as the height and index 1 as the width; a value of 0 or less keeps the
     * layout's own value. A fixed width also sets weight to 0 so the LinearLayout does not stretch
     * the view.
     */
    private static void applyLayout(View v, int[] widthHeight) {
        LayoutParams params = (LayoutParams) v.getLayoutParams();
        if (widthHeight[0] > 0) params.height = widthHeight[0];
        if (widthHeight[1] > 0) {
            params.width = widthHeight[1];
            params.weight = 0f;
        }
        v.setLayoutParams(params);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, the spinner starts at 1 with the Accelerator's default step 10 and
        // ceiling 100, a 200 ms delay, and the layout's own sizes.
        if (attrs == null) {
            accelerator = new Accelerator(1);
            repeatDelay = 200;
            return;
        }

        int[] size_input = new int[2];
        int[] size_minus = new int[2];
        int[] size_plus = new int[2];
        // Indices: 5 start, 1 ceiling, 0 first step, 9 delay; 4, 2 and 7 are the heights and 6, 3
        // and 8 the widths of the field, minus and plus buttons; getDimension returns pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.NumberSpinner);

        int initialValue = a.getInt(5, 1);
        int maximumValue = a.getInt(1, 100);
        int acceleration = a.getInt(0, 10);
        accelerator = new Accelerator(initialValue, acceleration, maximumValue);
        repeatDelay = a.getInt(9, 200);

        size_input[0] = (int) a.getDimension(4, 0);
        size_minus[0] = (int) a.getDimension(2, 0);
        size_plus[0] = (int) a.getDimension(7, 0);
        size_input[1] = (int) a.getDimension(6, 0);
        size_minus[1] = (int) a.getDimension(3, 0);
        size_plus[1] = (int) a.getDimension(8, 0);

        applyLayout(input, size_input);
        applyLayout(minusButton, size_minus);
        applyLayout(plusButton, size_plus);

        a.recycle();
    }

    /**
     * Formats to four decimals in the US locale, then strips trailing zeros and the point: 2.5
     * gives "2.5000" and then "2.5", and 3.0 gives "3." and then "3".
     */
    final String formatValue(double value) {
        String s = String.format(Locale.US, "%.4f", value);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        while (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        while (s.endsWith(",")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /**
     * An empty or non-numeric field counts as 0, so a held button still steps: an empty field
     * minus 1 becomes "-1".
     */
    static double parseOrZero(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            Log.d(NumberSpinner.class.getName(), e.toString());
            return 0.0d;
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.number_spinner, this, true);
        input = findViewById(R.id.numberEdit);
        minusButton = findViewById(R.id.numberMinus);
        plusButton = findViewById(R.id.numberPlus);
        handler = new Handler();
        readAttributes(context, attrs);
        setupListeners();
    }

    /**
     * ACTION_DOWN posts the task at once, so the first step happens on touch, and the task then
     * reposts itself. UP or CANCEL removes any pending run and resets the Accelerator, so the next
     * press starts again from the first step. Returning true consumes these events; others, such
     * as moves, are not handled.
     */
    private boolean onMinusTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(decrementTask);
                accelerator.reset();
                v.setPressed(false);
                return true;
            case MotionEvent.ACTION_DOWN:
                handler.post(decrementTask);
                v.setPressed(true);
                return true;
            default:
                return false;
        }
    }

    private boolean onPlusTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(incrementTask);
                accelerator.reset();
                v.setPressed(false);
                return true;
            case MotionEvent.ACTION_DOWN:
                handler.post(incrementTask);
                v.setPressed(true);
                return true;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        decrementTask = new DecrementTask(this);
        incrementTask = new IncrementTask(this);
        minusButton.setOnTouchListener((v, event) -> NumberSpinner.this.onMinusTouch(v, event));
        plusButton.setOnTouchListener((v, event) -> NumberSpinner.this.onPlusTouch(v, event));
    }

    /**
     * Non-numeric text is ignored and leaves the field unchanged; this includes null, since
     * parseDouble throws on it.
     */
    public void setValue(String value) {
        if (!isNumeric(value)) return;
        input.setText(value);
    }

    public NumberSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private static boolean isNumeric(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getValue() {
        return input.getText().toString();
    }
}
