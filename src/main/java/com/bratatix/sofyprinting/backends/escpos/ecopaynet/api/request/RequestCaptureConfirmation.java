package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import java.util.List;

import q3.c_2;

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
    @c_2("timeout") public Integer timeout;

    /**
     * Title of the window
     */
    @c_2("title") public String title;

    /**
     * Subtitle of the window
     */
    @c_2("subtitle") public String subtitle;

    /**
     * List of paragraphs
     */
    @c_2("paragraphs") public List<RequestParagraph> paragraphs;

    /**
     * String of button_positive
     */
    @c_2("button_positive") public String button_positive;

    /**
     * String of button_negative
     */
    @c_2("button_negative") public String button_negative;
}
