package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import java.util.List;

import q3.c_2;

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
    @c_2("title") public String title;

    /**
     * Value of the item
     */
    @c_2("value") public String value;

    /**
     * Array of RequestCaptureMenuOptionItem with nested options
     */
    @c_2("nested_options") public List<RequestCaptureMenuOptionItem> nested_options;
}
