package com.bratatix.tpvand2;

/**
 * An int that traspasos_cuentas hands to its loaders, which fill it in place.
 */
class IntRef {
    int value;

    IntRef(traspasos_cuentas owner) {
    }
}
