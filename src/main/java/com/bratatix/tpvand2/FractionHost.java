package com.bratatix.tpvand2;

/**
 * What a FractionAdapter lists: rows whose column 1 is the name, and the selected row.
 */
public class FractionHost {
    String[][] rows = new String[0][2];
    int selectedIndex = -1;
}
