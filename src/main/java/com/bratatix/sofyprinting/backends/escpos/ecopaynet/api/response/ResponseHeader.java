/*
 * Response header holding the operation, the result, and an error code and message, all as
 * strings. Nothing here decides success, so callers read result and error_code themselves.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseHeader {
    @SerializedName("operation") public String operation;
    @SerializedName("result") public String result;
    @SerializedName("error_code") public String error_code;
    @SerializedName("error_message") public String error_message;

}
