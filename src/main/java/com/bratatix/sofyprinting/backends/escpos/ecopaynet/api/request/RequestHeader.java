/*
 * Request header holding the operation and printing values as plain strings under the keys shown.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestHeader {
    @SerializedName("operation") public String operation;
    @SerializedName("printing") public String printing;
}
