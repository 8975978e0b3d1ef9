package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

/**
 * Class to represent a request for "RequestCaptureConfirmation".
 * A capture confirmation is a framed message that user should confirm or deny
 */
@NoProguard
public class RequestCaptureConfirmation {

    /**
     * Timeout of the window
     */
    @SerializedName("timeout") public Integer timeout;

    /**
     * Title of the window
     */
    @SerializedName("title") public String title;

    /**
     * Subtitle of the window
     */
    @SerializedName("subtitle") public String subtitle;

    /**
     * List of paragraphs
     */
    @SerializedName("paragraphs") public List<RequestParagraph> paragraphs;

    /**
     * String of button_positive
     */
    @SerializedName("button_positive") public String button_positive;

    /**
     * String of button_negative
     */
    @SerializedName("button_negative") public String button_negative;
}
