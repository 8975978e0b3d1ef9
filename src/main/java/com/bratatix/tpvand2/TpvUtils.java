package com.bratatix.tpvand2;

import org.x3y.ainformes.template.Alignment;

public class TpvUtils {

    /**
     * Refuses a missing alignment.
     */
    public static void verifyAlignment(Alignment alignment) {
        if (alignment == null) {
            throw new IllegalArgumentException("alignment missing");
        }
    }
}
