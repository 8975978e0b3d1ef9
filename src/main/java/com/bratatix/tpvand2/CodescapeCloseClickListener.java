package com.bratatix.tpvand2;

import android.view.View;

/**
 * Closes the escape-code editor without saving; codescapes reloads its list on return.
 */
class CodescapeCloseClickListener implements View.OnClickListener {
    final codescape owner;

    CodescapeCloseClickListener(codescape owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
