/*
 * Click handler that finishes the subirlogo activity, closing the screen with nothing saved by
 * this handler.
 */
package com.bratatix.tpvand2;

import android.view.View;

class LogoCloseClickListener implements View.OnClickListener {
    final subirlogo owner;

    LogoCloseClickListener(subirlogo owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.finish();
    }
}
