/*
 * Runnable for the minus button: subtracts the Accelerator's current step from the parsed field
 * value, writes the result back formatted, and reposts itself after repeatDelay until the touch
 * ends.
 */
package com.bratatix.tpvand2.components;

class DecrementTask implements Runnable {
    final NumberSpinner spinner;

    @Override
    public void run() {
        String currentValue = spinner.input.getText().toString();
        double number = NumberSpinner.parseOrZero(currentValue);
        number -= spinner.accelerator.nextValue();
        spinner.input.setText(spinner.formatValue(number));
        spinner.handler.postDelayed(this, spinner.repeatDelay);
    }

    DecrementTask(NumberSpinner numberSpinner) {
        this.spinner = numberSpinner;
    }
}
