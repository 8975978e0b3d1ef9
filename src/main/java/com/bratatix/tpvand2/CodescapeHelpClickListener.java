package com.bratatix.tpvand2;

import android.view.View;

/**
 * Shows the help dialog of the escape-code editor (codes of common printer models).
 */
class CodescapeHelpClickListener implements View.OnClickListener {
    final codescape owner;

    CodescapeHelpClickListener(codescape owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showHelp();
    }
}
