package com.bratatix.tpvand2;

import android.view.View;

/**
 * Each click of the retry button calls retry on the activity.
 */
class ImpresoraAuxRetryListener
        implements View.OnClickListener {

    final impresoraaux activity;

    ImpresoraAuxRetryListener(impresoraaux impresoraaux1) {
        activity = impresoraaux1;
    }

    @Override
    public void onClick(View v) {
        activity.retry();
    }
}
