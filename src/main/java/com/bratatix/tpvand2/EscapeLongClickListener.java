package com.bratatix.tpvand2;

import android.view.View;

/** A long click on an escape field of plantilla opens the escape-tag picker. */
class EscapeLongClickListener implements View.OnLongClickListener {
    final plantilla activity;

    EscapeLongClickListener(plantilla activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showEscapePicker(v);
        return true;
    }
}
