package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import java.util.List;

import com.google.gson.annotations.SerializedName;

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
     * List of option items, an item can hold other nested options if "nested_options" is added
     */
    @SerializedName("options") public List<RequestCaptureMenuOptionItem> options;

    /**
     * String that represent the label of the cancel button
     */
    @SerializedName("button_cancel") public String button_cancel;
}
