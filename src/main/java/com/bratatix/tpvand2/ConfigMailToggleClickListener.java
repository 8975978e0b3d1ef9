/*
 * Each click passes the config activity's mail layout and display label to its setLayoutVisible
 * method.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ConfigMailToggleClickListener implements View.OnClickListener {
    final config activity;

    ConfigMailToggleClickListener(config activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v) {
        activity.setLayoutVisible(activity.mailLayout, activity.displayLabel);
    }
}
