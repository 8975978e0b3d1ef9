/*
 * Item-selection listener for the config screen whose callbacks do nothing.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class ConfigItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final config owner;
    
    /**
     * Empty body, so choosing an entry changes no state on the owner.
     */
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int id, final long itemId) {
    }
    
    /**
     * Also empty, so clearing the selection has no effect either.
     */
    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
    
    ConfigItemSelectedListener(final config owner) {
        this.owner = owner;
    }
}
