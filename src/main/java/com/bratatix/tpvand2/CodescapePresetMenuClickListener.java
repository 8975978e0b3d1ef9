package com.bratatix.tpvand2;

import android.view.View;

/**
 * Opens the menu of printer models whose codes overwrite the record (codescape.onPresetSelected).
 */
class CodescapePresetMenuClickListener implements View.OnClickListener {
    final codescape owner;

    CodescapePresetMenuClickListener(codescape owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showPresetMenu();
    }
}
