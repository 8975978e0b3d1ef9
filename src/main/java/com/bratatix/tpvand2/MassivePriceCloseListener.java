/*
 * Each click calls finish on the featureSplashScreenMassPrice activity it was built with, which
 * closes that screen.
 */
package com.bratatix.tpvand2;

import android.view.View;

class MassivePriceCloseListener implements View.OnClickListener {
    final featureSplashScreenMassPrice activity;

    MassivePriceCloseListener(featureSplashScreenMassPrice activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v) {
        activity.finish();
    }
}
