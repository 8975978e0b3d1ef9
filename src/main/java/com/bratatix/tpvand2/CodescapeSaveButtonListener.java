package com.bratatix.tpvand2;

import android.view.View;

/**
 * Writes the form back to its codescape row (and the test text to empresas).
 */
class CodescapeSaveButtonListener implements View.OnClickListener {
    final codescape owner;

    CodescapeSaveButtonListener(codescape owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.saveSettings();
    }
}
