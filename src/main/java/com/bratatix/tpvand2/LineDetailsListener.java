package com.bratatix.tpvand2;

/** Answer of the line details dialog: line index, its description, promotional price and free copy. */
public interface LineDetailsListener {
    void onLineDetails(int index, String description, String promoPrice, String freeCopy);
}
