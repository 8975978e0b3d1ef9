package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import java.util.List;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * Class to represent a request for "CaptureMenuOption".
 * A capture menu option is an option menu that could be catch user option
 */
@NoProguard
public class RequestCaptureMenuOption {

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
     * List of option items, an item can hold other nested options if "nested_options" is added
     */
    @c_2("options") public List<RequestCaptureMenuOptionItem> options;

    /**
     * String that represent the label of the cancel button
     */
    @c_2("button_cancel") public String button_cancel;
}
