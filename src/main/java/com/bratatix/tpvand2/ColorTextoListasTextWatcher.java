package com.bratatix.tpvand2;

import android.text.Editable;
import android.text.TextWatcher;

/** Change of a colour field of config (bound by config_ViewBinding): the colours are shown again. */
class ColorTextoListasTextWatcher implements TextWatcher {
    final config_ViewBinding binding;
    final config target;

    ColorTextoListasTextWatcher(config_ViewBinding binding, config target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onColorEditTextChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
