package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

/**
 * Class to represent a request for "CaptureMenuOptionItem".
 * A RequestCaptureMenuOptionItem is an item of menu that could have subitems
 */
@NoProguard
public class RequestCaptureMenuOptionItem {
    /**
     * Title of the item
     */
    @SerializedName("title") public String title;

    /**
     * Value of the item
     */
    @SerializedName("value") public String value;

    /**
     * Array of RequestCaptureMenuOptionItem with nested options
     */
    @SerializedName("nested_options") public List<RequestCaptureMenuOptionItem> nested_options;
}
