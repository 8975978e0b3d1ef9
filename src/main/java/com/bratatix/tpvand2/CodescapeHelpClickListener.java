package com.bratatix.tpvand2;

import android.view.View;

/**
 * Shows the help dialog of the escape-code editor (codes of common printer models).
 */
class CodescapeHelpClickListener implements View.OnClickListener {
    final codescape owner;

    CodescapeHelpClickListener(codescape codescape2) {
        this.owner = codescape2;
    }

    @Override
    public void onClick(View v) {
        owner.showHelp();
    }
}
