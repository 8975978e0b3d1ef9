package com.bratatix.tpvand2;

import android.view.View;

class ConfigClickListener implements View.OnClickListener {
    final config activity;

    ConfigClickListener(config activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v) {
        // Shows the mail layout through the activity's own method, passing displayLabel along with
        // it.
        activity.setLayoutVisible(activity.mailLayout, activity.displayLabel);
    }
}
