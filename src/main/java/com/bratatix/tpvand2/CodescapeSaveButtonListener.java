package com.bratatix.tpvand2;

import android.view.View;

/**
 * Writes the form back to its codescape row (and the test text to empresas).
 */
class CodescapeSaveButtonListener implements View.OnClickListener {
    final codescape owner;

    CodescapeSaveButtonListener(codescape codescape2) {
        this.owner = codescape2;
    }

    @Override
    public void onClick(View v) {
        owner.saveSettings();
    }
}
