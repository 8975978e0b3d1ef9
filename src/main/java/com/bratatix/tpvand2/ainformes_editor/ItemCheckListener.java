package com.bratatix.tpvand2.ainformes_editor;

import android.widget.CompoundButton;

/**
 * Checking a format item adds its token to the format text; unchecking removes it.
 */
class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final EditBlockFormatActivity activity;
    final String token;

    ItemCheckListener(EditBlockFormatActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.updating) return;
        if (isChecked) activity.addFormat(token);
        else activity.removeFormat(token);
    }
}
