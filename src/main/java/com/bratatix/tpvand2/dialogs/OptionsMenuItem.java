/*
 * Holds one options menu entry: an item id, a label, an opaque tag and a selected index, plus the
 * owning dialog, fixed at construction.
 */
package com.bratatix.tpvand2.dialogs;

public class OptionsMenuItem {
    int itemId;
    public int getItemId() { return itemId; }
    String label;
    Object tag;
    public Object getTag() { return tag; }
    int selectedIndex;
    public void setSelectedIndex(int index) { selectedIndex = index; }

    final OptionsMenuDialog dialog;
    public OptionsMenuItem(OptionsMenuDialog d) {
        dialog = d;
    }
}
