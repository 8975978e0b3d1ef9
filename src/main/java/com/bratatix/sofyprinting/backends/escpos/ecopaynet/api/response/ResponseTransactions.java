package com.bratatix.sofyprinting.backends.escpos.ecopaynet.api.response;

import java.util.List;

import q3.c_2;

import zutils.common.annotations.NoProguard;

@NoProguard
public class ResponseTransactions {
    /**
     * count is a separate boxed value; nothing here keeps it equal to transactions.size().
     */
    @c_2("count") public Integer count;
    @c_2("transactions") public List<ResponseTransaction> transactions;
}
