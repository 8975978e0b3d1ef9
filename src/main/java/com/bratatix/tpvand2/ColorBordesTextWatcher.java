package com.bratatix.tpvand2;

/** Change of a colour field of config (bound by config_ViewBinding): the colours are shown again. */
class ColorBordesTextWatcher extends ColorPrincipalTextWatcher {
    ColorBordesTextWatcher(config_ViewBinding binding, config target) {
        super(binding, target);
    }
}
