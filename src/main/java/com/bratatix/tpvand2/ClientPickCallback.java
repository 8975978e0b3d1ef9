package com.bratatix.tpvand2;

/** Answer of the client picker: the code typed or scanned and the client's name. */
public interface ClientPickCallback {
    void onClientPicked(String code, String name);
}
