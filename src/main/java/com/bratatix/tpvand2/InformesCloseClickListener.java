/*
 * Closes the reports activity when the bound view is tapped.
 */
package com.bratatix.tpvand2;

import android.view.View;

class InformesCloseClickListener implements View.OnClickListener
{
    final informes owner;
    
    @Override
    public void onClick(final View v) {
        // finish returns the user to the previous activity on the back stack.
        this.owner.finish();
    }
    
    InformesCloseClickListener(final informes owner) {
        this.owner = owner;
    }
}
