/*
 * Holds the serial value read under the nfc_tag key of Response, as a string.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseNfcTag {
    @SerializedName("serial") public String serial;
}
