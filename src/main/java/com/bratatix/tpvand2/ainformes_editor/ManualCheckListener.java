package com.bratatix.tpvand2.ainformes_editor;

import android.widget.CompoundButton;

/**
 * Checking "manual" unchecks every format item and keeps the typed text.
 */
class ManualCheckListener implements CompoundButton.OnCheckedChangeListener {
    final EditBlockFormatActivity activity;

    ManualCheckListener(EditBlockFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.updating) return;
        if (isChecked) activity.clearSelection();
    }
}
