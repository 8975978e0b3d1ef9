package com.bratatix.tpvand2;

/** Answer of an options list: the position chosen. */
public interface OptionSelectedListener {
    void onOptionSelected(int id);
}
