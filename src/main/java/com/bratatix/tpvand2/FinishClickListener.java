/*
 * Closes the fracciones activity whenever the attached view is clicked, by calling finish
 * directly.
 */
package com.bratatix.tpvand2;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final fracciones activity;

    FinishClickListener(final fracciones activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.finish();
    }
}
