package com.bratatix.tpvand2;

/** Answer of the options menu (MoreOptionsDialog): the action code and its two values. */
public interface ActionListener {
    void onAction(String action, String value1, String value2);
}
