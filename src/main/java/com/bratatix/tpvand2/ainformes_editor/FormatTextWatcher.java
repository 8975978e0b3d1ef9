package com.bratatix.tpvand2.ainformes_editor;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in the format text switches to manual entry.
 */
class FormatTextWatcher implements TextWatcher {
    final EditBlockFormatActivity activity;

    FormatTextWatcher(EditBlockFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!activity.updating) activity.clearSelection();
    }
}
