package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * value stays null unless set, so callers must check it before comparing.
 */
@NoProguard
public class ResponseCaptureResult {
    /**
     * Result of the user's confirmation or selected option
     */
    @c_2("value") public String value;
}
