/*
 * Captured signature data as type, file_name, content and length strings. Because length is a
 * String, a caller must parse it before comparing it with the content.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseSignatureCapture {
    @SerializedName("type") public String type;
    @SerializedName("file_name") public String file_name;
    @SerializedName("content") public String content;
    @SerializedName("length") public String length;
}
