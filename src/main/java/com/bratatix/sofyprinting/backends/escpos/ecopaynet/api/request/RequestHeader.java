package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.request;

import q3.c_2;

import zutils.common.annotations.NoProguard;

/**
 * operation and printing are free Strings; no set of allowed values is checked here.
 */
@NoProguard
public class RequestHeader {
    @c_2("operation") public String operation;
    @c_2("printing") public String printing;
}
