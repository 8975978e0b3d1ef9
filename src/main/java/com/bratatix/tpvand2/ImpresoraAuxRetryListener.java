/*
 * Click handler that calls retry on the owning impresoraaux activity.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ImpresoraAuxRetryListener
        implements View.OnClickListener {

    final impresoraaux activity;

    ImpresoraAuxRetryListener(impresoraaux activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retry();
    }
}
