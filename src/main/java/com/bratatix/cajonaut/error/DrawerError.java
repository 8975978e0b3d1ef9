package com.bratatix.cajonaut.error;

/**
 * The error a cash drawer or recycler reports with a result or status: its code (0 when there
 * is none) and its text.
 */
public class DrawerError {
    public final int code;
    public final String message;

    public DrawerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
