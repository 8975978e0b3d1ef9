package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

/**
 * value stays null unless set, so callers must check it before comparing.
 */
@NoProguard
public class ResponseCaptureResult {
    /**
     * Result of the user's confirmation or selected option
     */
    @SerializedName("value") public String value;
}
