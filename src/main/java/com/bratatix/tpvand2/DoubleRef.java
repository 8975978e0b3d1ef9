package com.bratatix.tpvand2;

/**
 * An amount that traspasos_cuentas fills in place.
 */
class DoubleRef {
    double value;

    DoubleRef(traspasos_cuentas owner) {
    }
}
