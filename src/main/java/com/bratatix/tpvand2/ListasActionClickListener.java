/*
 * Forwards a tap on the bound view to performAction on the owning listas screen.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ListasActionClickListener implements View.OnClickListener
{
    final listas at;
    
    @Override
    public void onClick(final View v) {
        this.at.performAction();
    }
    
    ListasActionClickListener(final listas at) {
        this.at = at;
    }
}
