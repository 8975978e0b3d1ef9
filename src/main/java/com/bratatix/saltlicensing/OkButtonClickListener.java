/*
 * Forwards a tap on the OK button to ActivationActivity.onOkClick.
 */
package com.bratatix.saltlicensing;

import android.view.View;

class OkButtonClickListener implements View.OnClickListener {
    final ActivationActivity activity;

    OkButtonClickListener(ActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onOkClick(view);
    }
}
