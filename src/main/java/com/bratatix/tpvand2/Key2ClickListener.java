/*
 * Numpad handler that appends the digit 2 to the dialog's display, copies the text to the preview
 * and asks the dialog to recompute its result.
 */
package com.bratatix.tpvand2;

import android.view.View;

class Key2ClickListener implements View.OnClickListener {
    final com.bratatix.tpvand2.NumpadDialog entry;
    @Override
    public void onClick(View v) {
        // Drop a zero placeholder (keeping the sign) before appending the digit
        if(entry.display.getText().toString().equals("0,00") ||entry.display.getText().toString().equals("0")) {entry.display.setText("");}
        if(entry.display.getText().toString().equals("-0,00") ||entry.display.getText().toString().equals("-0")) {entry.display.setText("-");}
        // Example: a display of -0,00 is cut to - and becomes -2, while 12 becomes 122.
        entry.display.setText(entry.display.getText()+"2");
        entry.preview.setText(entry.display.getText());
        entry.updateResult();
    }

    Key2ClickListener(com.bratatix.tpvand2.NumpadDialog entry) {
        this.entry = entry;
    }
}
