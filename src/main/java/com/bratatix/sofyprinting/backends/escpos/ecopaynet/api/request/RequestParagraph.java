/*
 * One paragraph of text with its align, size and style. RequestCaptureConfirmation holds a list of
 * these.
 */
package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestParagraph {
    @SerializedName("align") public String align;
    @SerializedName("size") public Integer size;
    @SerializedName("style") public String style;
    @SerializedName("text") public String text;
}
