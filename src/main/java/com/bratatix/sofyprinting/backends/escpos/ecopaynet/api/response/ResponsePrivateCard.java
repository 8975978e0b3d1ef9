package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * Track data and card_bin are held as raw Strings; no parsing happens here.
 */
@NoProguard
public class ResponsePrivateCard {
    @c_2("service_code") public String service_code;
    @c_2("card_bin") public String card_bin;
    @c_2("track_1") public String track_1;
    @c_2("track_2") public String track_2;
    @c_2("decimal_id") public String decimal_id;
    @c_2("reading_type") public String reading_type;
}
