package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * All three values are plain Strings, and no path or file name check is done here.
 */
@NoProguard
public class RequestSignatureCaptureOptions {
    @c_2("file_path") public String file_path;
    @c_2("file_name") public String file_name;
    @c_2("sign_destiny") public String sign_destiny;

}
