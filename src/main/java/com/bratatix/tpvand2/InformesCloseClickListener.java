package com.bratatix.tpvand2;

import android.view.View;

/**
 * Any click closes the owning informes screen.
 */
class InformesCloseClickListener implements View.OnClickListener
{
    final informes at;
    
    @Override
    public void onClick(final View v) {
        this.at.finish();
    }
    
    InformesCloseClickListener(final informes at) {
        this.at = at;
    }
}
