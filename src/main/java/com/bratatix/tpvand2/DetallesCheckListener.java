/*
 * Keeps column 1 of the owner's rows array in step with one check box, using the row position
 * fixed when the listener was created.
 */
package com.bratatix.tpvand2;

import android.widget.CompoundButton;

class DetallesCheckListener implements CompoundButton.OnCheckedChangeListener
    {
    	final int position;
    	final DetallesAdapter adapter;
        
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // A checked box stores "1" and an unchecked one stores "0", always as strings.
            if (isChecked) {
                adapter.owner.rows[position][1] = "1";
            }
            else {
                adapter.owner.rows[position][1] = "0";
            }
        }
        
        
		DetallesCheckListener( final DetallesAdapter adapter, final int position) {
			this.adapter = adapter;
            this.position = position;
        }
    }
