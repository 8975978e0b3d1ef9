/*
 * Keypad modes for CalculadoraLoomis, read from an integer layout attribute. fromCode maps a code
 * back to its mode and falls back to OPERARIOS for unknown codes.
 */
package com.bratatix.tpvand2.components;

enum CalcMode {
    OPERARIOS(0),
    CAJA_INICIAL(1),
    CAJA_DENOMS(2),
    COBROS(3);

    private final int code;
    CalcMode(int code) {
        this.code = code;
    }
    static CalcMode fromCode(int value) {
        CalcMode[] modes = values();
        for( CalcMode cm: modes ) {
            if(cm.code == value) {
                return cm;
            }
        }
        return OPERARIOS;
    }
}
