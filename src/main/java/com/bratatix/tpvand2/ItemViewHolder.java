/*
 * Holds one list row's check box and two text views, plus the adapter that created the holder.
 */
package com.bratatix.tpvand2;

import android.widget.CheckBox;
import android.widget.TextView;

import app.adapters.ItemAdapter;

public class ItemViewHolder {
    public ItemViewHolder(ItemAdapter owner) {
        this.owner = owner;
    }
    
    CheckBox checkBox;
    TextView nameView;
    TextView valueView;
    final ItemAdapter owner;
}
