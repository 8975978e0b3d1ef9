package com.bratatix.tpvand2;

/** Change of a colour field of config (bound by config_ViewBinding): the colours are shown again. */
class ColorListasTextWatcher extends ColorPrincipalTextWatcher {
    ColorListasTextWatcher(config_ViewBinding binding, config target) {
        super(binding, target);
    }
}
