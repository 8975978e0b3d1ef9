package com.bratatix.tpvand2;

/**
 * A text that traspasos_cuentas hands to its loaders, which fill it in place.
 */
class StringRef {
    String value = "";

    StringRef(traspasos_cuentas owner) {
    }
}
