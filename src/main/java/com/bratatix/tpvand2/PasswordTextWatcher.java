package com.bratatix.tpvand2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Password field of the branded operator dialog: typing again hides the wrong-password message
 * and shows the field that validatePassword hid.
 */
class PasswordTextWatcher implements TextWatcher {
    final OperariosDialog dialog;

    PasswordTextWatcher(OperariosDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            dialog.errorView.setVisibility(View.GONE);
            dialog.passwordView.setVisibility(View.VISIBLE);
        }
    }
}
