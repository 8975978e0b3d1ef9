package com.bratatix.tpvand2.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A database host typed as host:port goes to the two fields, as the PDA first start reads it.
 */
class HostPortTextWatcher implements TextWatcher {
    final LaunchSettingsActivity activity;

    HostPortTextWatcher(LaunchSettingsActivity activity) {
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
        String text = s.toString();
        int colon = text.indexOf(':');
        if (colon >= 0) {
            activity.mysqlDbPortEdit.setText(text.substring(colon + 1).trim());
            s.replace(0, s.length(), text.substring(0, colon).trim());
        }
    }
}
