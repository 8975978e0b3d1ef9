package com.bratatix.tpvand2;

/**
 * Menu flags of the options dialog: isBusy shows its two extra buttons (order options).
 */
public class Menu {
    public static boolean isBusy = false;
}
